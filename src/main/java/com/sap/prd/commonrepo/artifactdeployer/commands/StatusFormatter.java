/*
 * Renders one or more Status trees as text, depth-first, with one line per status. Each root line
 * gets the given indent level and optional prefix, and separate roots are joined by newlines. Each
 * child line is indented one level (two spaces) deeper and starts with "- ".
 */
package com.sap.prd.commonrepo.artifactdeployer.commands;

import com.sap.prd.commonrepo.artifactdeployer.internal.model.Status;

class StatusFormatter {

  public static final String BULLET_POINT_PREFIX = "- ";

  private static final int INDENT_SIZE = 2;

  public String format(int indentLevel, String rootLinePrefix, Status... status) {

    StringBuilder b = new StringBuilder();

    for (int i = 0; i < status.length; i++) {
      boolean withNewLine = i > 0;
      formatStatus(status[i], b, indentLevel, withNewLine, rootLinePrefix);
    }

    return b.toString();
  }

  private void formatStatus(Status status, StringBuilder builder, int indentLevel, boolean withNewLine,
      String linePrefix) {

    if (withNewLine) {
      builder.append('\n');
    }
    // For example, a level-0 root "a" with child "b" renders as "a\n  - b".
    for (int i = 0; i < (indentLevel * INDENT_SIZE); i++) {
      builder.append(" ");
    }
    if (linePrefix != null) {
      builder.append(linePrefix);
    }
    builder.append(status.message());

    for (Status childStatus : status.children()) {
      formatStatus(childStatus, builder, indentLevel + 1, true, BULLET_POINT_PREFIX);
    }

  }
}
