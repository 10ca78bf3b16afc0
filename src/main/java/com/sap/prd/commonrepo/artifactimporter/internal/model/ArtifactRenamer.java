/*
 * Builds a local file name for an artifact from a rename pattern in which "@{name}" tokens are
 * replaced by artifact values. PatternSubstitution first fills a variable map from the artifact's
 * coordinates. It then evaluates the pattern with a small Parser that splits the text into TEXT,
 * VAR, PRE and POST symbols. The "pre" and "post" tokens emit their text only when the adjacent
 * variable is non-empty. Every syntax or lookup error ends in an ArtifactRenamingException whose
 * message gives a 1-based position in the pattern.
 */
package com.sap.prd.commonrepo.artifactimporter.internal.model;

import com.google.common.base.Preconditions;

import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.sonatype.aether.artifact.Artifact;

/**
 * Determines the file name for an artifact to be imported.
 * 
 * @see RenameSpec
 * 
 */
public class ArtifactRenamer
{

  /**
   * Supplies the pattern; it is read anew on each determineFileName call.
   */
  private final RenameSpec renameSpec;

  private final Artifact artifact;

  /* package */ static class PatternSubstitution
  {

    private final String pattern;

    /**
     * Maps each variable name to its value; absent artifact values are stored as "".
     */
    private final Map<String, String> variables = new HashMap<String, String>();

    public PatternSubstitution(String pattern, Artifact artifact)
    {
      this.pattern = Preconditions.checkNotNull(pattern);
      setupVariables(Preconditions.checkNotNull(artifact));
    }

    public String exec()
    {
      return substitute(pattern);
    }

    /**
     * Order matters: "default" and "stripVersion" are built by substituting over the six
     * coordinate variables already in the map, so those must be set first, and neither derived
     * pattern may refer to "default" or "stripVersion".
     */
    private void setupVariables(Artifact artifact)
    {
      setupVariable("groupId", artifact.getGroupId());
      setupVariable("artifactId", artifact.getArtifactId());
      setupVariable("version", artifact.getVersion());
      setupVariable("baseVersion", artifact.getBaseVersion());
      setupVariable("classifier", artifact.getClassifier());
      setupVariable("extension", artifact.getExtension());
      // Example: artifactId "foo", version "1.0", classifier null, extension "jar" gives
      // "foo-1.0.jar", because the empty classifier suppresses its "-" and the non-empty extension
      // keeps its "."; with classifier "sources" it gives "foo-1.0-sources.jar".
      setupVariable("default", substitute("@{artifactId}-@{version}@{pre:-}@{classifier}@{pre:.}@{extension}"));
      setupVariable("stripVersion", substitute("@{artifactId}@{pre:-}@{classifier}@{pre:.}@{extension}"));
    }

    private void setupVariable(final String name, final String value)
    {
      // Mapping null to "" keeps "null" out of the output and makes a missing value count as empty
      // for the pre/post checks.
      variables.put(name, value != null ? value : "");
    }

    /**
     * Walks the symbols with a window of previous, current and next, because "pre" looks ahead to
     * its variable and "post" looks back at it.
     */
    private String substitute(String pattern)
    {
      Parser parser = new Parser(pattern);
      StringBuilder out = new StringBuilder(50);
      Symbol prev = null;
      // Primes the lookahead so that next is known before the first symbol is handled.
      Symbol sym = parser.nextSymbol();
      Symbol next = parser.nextSymbol();
      while (sym != null)
      {
        switch (sym.type)
        {
          case TEXT:
            out.append(sym.value);
            break;
          case VAR:
            // variable reference
            if (!variables.containsKey(sym.value))
            {
              fail(pattern, sym.pos, String.format("variable '%s' does not exist", sym.value));
            }
            out.append(variables.get(sym.value));
            break;
          case PRE:
            // prefix
            if (next != null && next.type == Terminal.POST)
            {
              fail(pattern, sym.pos, "conditional expression 'pre' must not be followed by conditional expression 'post'");
            }
            if (next == null || next.type != Terminal.VAR)
            {
              fail(pattern, sym.pos, "conditional expression 'pre' must be followed by a variable reference");
            }
            // Unknown variable names fail when the VAR symbol itself is reached. A "pre" is
            // checked first, so it skips the map lookup for an unknown name.
            if (variables.containsKey(next.value) && variables.get(next.value).length() > 0)
            {
              out.append(sym.value);
            }
            break;
          case POST:
            // postfix
            if (prev == null || prev.type != Terminal.VAR)
            {
              fail(pattern, sym.pos, "conditional expression 'post' must be preceded by a variable reference");
            }
            // The preceding VAR has already passed its existence check, so this lookup cannot
            // return null.
            if (variables.get(prev.value).length() > 0)
            {
              out.append(sym.value);
            }
            break;
          default:
            // Only reachable if a new Terminal constant is added without a matching case here.
            throw new RuntimeException(String.format("internal error: unhandled terminal symbol [%s]", sym));
        }
        // Shifts the window by one symbol; the loop ends when the parser returns null at end of
        // input.
        prev = sym;
        sym = next;
        next = parser.nextSymbol();
      }
      return out.toString();
    }

    /**
     * Always throws; the return type only lets callers write "throw fail(...)". pos + 1 turns the
     * 0-based index into a 1-based position.
     */
    private RuntimeException fail(String pattern, int pos, String message)
    {
      throw ArtifactRenamer.fail(String.format("rename pattern '%s' position %d: %s", pattern, pos + 1, message));
    }

    private static class Parser
    {

      private static final String TOKEN_START = "@{";

      private static final char TOKEN_END = '}';

      private final String input;

      /**
       * 0-based cursor into input; every symbol method advances it past what it consumed.
       */
      private int pos = 0;

      Parser(String input)
      {
        this.input = input;
      }

      /**
       * Returns null at end of input. A "}" or "@" that is not part of "@{" is plain text, so
       * "a@{b}" yields TEXT "a" at 0, then VAR "b" at 1.
       */
      Symbol nextSymbol()
      {
        Symbol symbol = null;
        if (pos < input.length())
        {
          int token_pos = input.indexOf(TOKEN_START, pos);
          if (token_pos == pos)
          {
            // this is a token
            return token();
          }
          else
          {
            // preceding text up to the token or the end of input
            if (token_pos == -1)
            {
              symbol = new Symbol(Terminal.TEXT, input.substring(pos), pos);
              pos = input.length();
            }
            else
            {
              symbol = new Symbol(Terminal.TEXT, input.substring(pos, token_pos), pos);
              pos = token_pos;
            }
          }
        }
        return symbol;
      }

      private Symbol token()
      {
        // Matchers use anchoring bounds by default, so "^" matches at the region start: the name
        // must begin directly after "@{" and consist of one or more alphanumerics.
        Matcher m = Pattern.compile("^[\\p{Alnum}]+").matcher(input);
        int _pos = pos + TOKEN_START.length();
        m.region(_pos, input.length());
        if (!m.find())
        {
          fail(_pos, "expected variable name or condition name");
        }
        final String varName = m.group();
        // "pre" and "post" are reserved, so no variable can have either name.
        if (varName.equals("pre"))
        {
          return condText(Terminal.PRE, m.end());
        }
        if (varName.equals("post"))
        {
          return condText(Terminal.POST, m.end());
        }
        // else is a variable
        return variable(varName, m.end());
      }

      /**
       * Condition text may be empty ("@{pre:}") but cannot contain "}" or "@{". The symbol records
       * pos, which is the start of the whole token and not the start of the text.
       */
      private Symbol condText(Terminal type, int _pos)
      {
        if (_pos >= input.length())
        {
          throw fail(_pos, "unexpected end of conditional expression");
        }
        if (input.charAt(_pos) != ':')
        {
          throw fail(_pos, String.format("expected ':' after name of conditional expression but found '%s'", input.charAt(_pos)));
        }
        _pos++;
        // condition text ends with the first "}" character not preceded by "@{"
        final int token_end_pos = input.indexOf(TOKEN_END, _pos);
        final int token_start_pos = input.indexOf(TOKEN_START, _pos);
        // Rejects a "@{" inside the condition, as in "@{pre:-@{x}", which would otherwise be
        // consumed as literal text.
        if (token_end_pos == -1 || (token_start_pos != -1 && token_start_pos < token_end_pos))
        {
          throw fail(pos, String.format("conditional expression must be closed by '%s'", TOKEN_END));
        }
        final Symbol symbol = new Symbol(type, input.substring(_pos, token_end_pos), pos);
        pos = token_end_pos + 1;
        return symbol;
      }

      /**
       * Expects "}" directly after the name, so "@{version }" fails at the space.
       */
      private Symbol variable(final String varName, int _pos)
      {
        if (_pos >= input.length())
        {
          throw fail(_pos, "unexpected end of variable reference");
        }
        if (input.charAt(_pos) != TOKEN_END)
        {
          throw fail(_pos, String.format("expected '%s' after name of variable but found '%s'", TOKEN_END, input.charAt(_pos)));
        }
        final Symbol symbol = new Symbol(Terminal.VAR, varName, pos);
        pos = _pos + 1;
        return symbol;
      }

      private RuntimeException fail(int pos, String message)
      {
        // force terminating the parser
        this.pos = input.length();
        throw ArtifactRenamer.fail(String.format("rename pattern '%s' position %d: %s", input, pos + 1, message));
      }

    }

    private static class Symbol
    {
      private final Terminal type;

      private final String value;

      /**
       * 0-based start of the symbol in the pattern; used for error positions.
       */
      private final int pos;

      public Symbol(Terminal type, String value, int pos)
      {
        this.type = type;
        this.value = value;
        this.pos = pos;
      }

      @Override
      public String toString()
      {
        StringBuilder s = new StringBuilder();
        s.append(type.toString()).append(' ');
        s.append('"').append(value).append('"');
        s.append(" @").append(pos);
        return s.toString();
      }
    }

    /* package */enum Terminal
    {
      TEXT,
      VAR,
      PRE,
      POST ;

      @Override
      public String toString()
      {
        return name();
      }
    }

  }

  /**
   * Both arguments are required; the pattern itself is checked for null only when
   * determineFileName runs.
   */
  public ArtifactRenamer(RenameSpec renameSpec, Artifact artifact)
  {
    this.renameSpec = Preconditions.checkNotNull(renameSpec);
    this.artifact = Preconditions.checkNotNull(artifact);
  }

  public String determineFileName()
  {
    // Builds a fresh substitution on each call, so variables are recomputed every time. Pattern
    // errors surface as ArtifactRenamingException.
    return new PatternSubstitution(renameSpec.getPattern(), artifact).exec();
  }

  /**
   * Always throws ArtifactRenamingException; both nested fail methods route through it.
   */
  private static RuntimeException fail(String message)
  {
    throw new ArtifactRenamingException(message);
  }

}
