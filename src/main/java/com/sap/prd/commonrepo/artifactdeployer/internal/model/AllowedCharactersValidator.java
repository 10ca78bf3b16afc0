/*
 * Validates a string against a regular expression that describes the allowed characters and
 * reports each character that the pattern does not cover. The scan finds the pattern's match from
 * a start index, records the first char after that match as invalid, and resumes scanning just
 * past it. No invalid characters yield OK, one yields a single error status, and several yield an
 * error status with one child per character.
 */
package com.sap.prd.commonrepo.artifactdeployer.internal.model;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

class AllowedCharactersValidator implements Validator<String> {

    private final String regexp;
    

    AllowedCharactersValidator(String regexp) {
        this.regexp = regexp;
    }
    
    @Override
    public Status validate(String s) throws Exception {
        return renderStatus(findInvalidChars(s));
    }

    private List<InvalidChar> findInvalidChars(String s) {
        List<InvalidChar> invalidChars = new ArrayList<InvalidChar>();
        final Pattern regex = Pattern.compile(regexp);
        final Matcher matcher = regex.matcher(s);
        int nextMatchStartingPoint = 0;
        // Relies on find succeeding at every start index, as a starred character class that may
        // match empty does; find(int) also resets the matcher. Example with "[a-z]*" on "ab#c":
        // the match ends at 2, so '#' at index 2 is recorded and scanning restarts at 3, where "c"
        // reaches the end and the loop stops.
        do {
            matcher.find(nextMatchStartingPoint);
            if (matcher.end() < s.length()) {
                int pos = matcher.end();
                // Cutting the substring at the next code point keeps a surrogate pair together as
                // one reported character; position is still a char index.
                int nextCodePointOffset = s.offsetByCodePoints(pos, 1);
                InvalidChar invalidChar = new InvalidChar();
                invalidChar.position = s.offsetByCodePoints(pos, 0);
                invalidChar.character = s.substring(pos, nextCodePointOffset);
                invalidChars.add(invalidChar);
                nextMatchStartingPoint = nextCodePointOffset;
            }
        } while (matcher.end() < s.length());
        return invalidChars;
    }

    private Status renderStatus(List<InvalidChar> invalidChars) {
        switch (invalidChars.size()) {
            case 0:
                return Status.OK_STATUS;
            case 1:
                return errorStatusForSingleChar(invalidChars.get(0));
            default:
                return errorStatusForMultipleChars(invalidChars);
        }
    }

    private Status errorStatusForSingleChar(InvalidChar invalidChar) {
        final String msg = String.format("character '%s' (U+%04X) at position %d is not allowed", invalidChar.character, invalidChar.character.codePointAt(0), invalidChar.position);
        return new DefaultStatus(Status.Severity.ERROR, msg);
    }

    private Status errorStatusForMultipleChars(List<InvalidChar> invalidChars) {
        List<Status> children = new ArrayList<Status>(invalidChars.size());
        for (InvalidChar invalidChar : invalidChars) {
            children.add(errorStatusForSingleChar(invalidChar));
        }
        final String msg = String.format("%d characters are not allowed", invalidChars.size());
        return new DefaultStatus(Status.Severity.ERROR, msg, null, children);
    }

    private static class InvalidChar {
        int position;
        String character;
    }

}
