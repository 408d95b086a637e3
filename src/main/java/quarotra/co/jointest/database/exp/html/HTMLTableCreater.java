/*
 * Renders one table as an HTML block: a title link, a div whose id is the table name, a two-row
 * column header from MyHTMLFormater, then one row per record. createDBTable gives a plain numbered
 * listing. createDiffString merges two versions of a table into update, delete and insert rows.
 * getSubtractString and getAdditionalString mark every row of a single table as deleted or added.
 * Each cell value is blanked or escaped before PK highlighting, and each method falls back to an
 * empty table with an optional not-found message when the row list is null.
 */
package quarotra.co.jointest.database.exp.html;

import java.util.Map;

import quarotra.co.jointest.common.JoinTestConstants;
import quarotra.co.jointest.common.Messages;
import quarotra.co.jointest.table.TableInformation;

/**
 * １TABLE分のHTMLを作成する際に利用するクラス
 */
public class HTMLTableCreater {
    /**
     * 一テーブルのHTMLを作成する
     * @param target
     * @return
     */
    public static String createDBTable(TableInformation target) {
        StringBuffer buffer = new StringBuffer("");
        // タイトル行追加
        buffer.append(MyHTMLFormater.createTitle(target.getTableName(), target.getTableNameComment()));
        // The record count is shown only when present. It is parsed as an int, so a non-numeric
        // count makes Integer.parseInt throw NumberFormatException here.
        if (target.getMaxCount() != null) {
            buffer.append("&nbsp;&nbsp;件数 " + target.getMaxCount() + "件");
            // Only a count strictly greater than ROWNUM adds the red incomplete-listing notice; a
            // count equal to ROWNUM does not.
            if (JoinTestConstants.ROWNUM < Integer.parseInt(target.getMaxCount())) {
                buffer.append(
                        "&nbsp;&nbsp <font color=\"red\"><b>※ 全データを表示できていません(ROWNUM = " + JoinTestConstants.ROWNUM
                                + ")。</b></font>" + "\n");
            }
        }
        buffer.append("<BR>" + "\n");
        // The div id equals the table name, which is the id the title link passes to
        // changeDisplayMode, so clicking the title shows or hides this block.
        buffer.append("<div id = \"" + target.getTableName() + "\">" + "\n");
        buffer.append("<table border=\"1\" cellspacing=\"0\" cellpadding=\"0\" bordercolor=\"#333333\">" + "\n");
        // カラム行作成
        buffer.append(MyHTMLFormater.createColumnRowFormat(target));
        if (target.getResList() != null) {
            StringBuffer resBuffer = new StringBuffer();
            // Row numbers start at 1 and fill the first column, under the Status header cell.
            int cnt = 1;
            for (Map<String, String> map : target.getResList()) {
                resBuffer.append(
                        "<tr style=\"font-family: sans-serif; font-size: 10px;\"><td style=\"background-color: " + MyHTMLFormater.LABEL_BG_COLOR + ";\">"
                                + cnt + "</td>" + "\n");
                for (String column : target.getColList()) {
                    // Mapに格納されていない場合は空白を設定する
                    // NULL対応
                    String value = null;
                    // Null, empty and whitespace-only values all become a non-breaking space so
                    // the cell is not empty. Anything else is escaped before the PK wrap, so
                    // markup in the data shows as text.
                    if (map.get(column) == null || map.get(column).length() == 0 || map.get(column).trim().length() == 0) {
                        value = "&nbsp;";
                    } else {
                        value = escapeHtml(map.get(column));
                    }
                    resBuffer.append("<td>" + MyHTMLFormater.createPrimaryKeyFormat(target, column, value) + "</td>"
                            + "\n");
                }
                resBuffer.append("</tr>" + "\n");
                cnt++;
            }
            buffer.append(resBuffer.toString());
            buffer.append("</table>" + "\n");
        } else {
            buffer.append("</table>" + "\n");
            // With no row list, the not-found message appears only when the count is missing or
            // exactly "0"; any other count leaves just the empty header table.
            if (target.getMaxCount() == null || "0".equals(target.getMaxCount())) {
                buffer.append(Messages.NOT_FOUND_RESULT);
            }
        }
        buffer.append("</div><BR><BR>" + "\n\n");
        return buffer.toString();
    }

    /**
     * 差分結果のHTML作成を行う。
     * @param base
     * @param target
     * @return
     */
    public static String createDiffString(TableInformation base, TableInformation target) {
        StringBuffer buffer = new StringBuffer("");
        // タイトル行設定
        buffer.append(MyHTMLFormater.createTitle(target.getTableName(), target.getTableNameComment()));
        buffer.append("<div id = \"" + base.getTableName() + "\">" + "\n");
        buffer.append("<table border=\"1\" cellspacing=\"0\" cellpadding=\"0\" bordercolor=\"#333333\">" + "\n");
        // カラム行設定
        buffer.append(MyHTMLFormater.createColumnRowFormat(base));
        // Both row lists are needed for the comparison. If either is null, no rows are rendered
        // and only target's count decides whether the message is shown.
        if (base.getResList() != null && target.getResList() != null) {
            StringBuffer resBuffer = new StringBuffer();
            String nextValue;
            for (Map<String, String> map : base.getResList()) {
                // A null common line is treated as the base row having no counterpart in target,
                // so it is output as deleted. A non-null one is output only when isDiff returns
                // true, so unchanged rows are left out of the diff entirely.
                Map<String, String> commonMap = base.getTargetCommonLine(map, target.getResList());
                if (commonMap != null) {
                    // 共通の行が存在する場合、更新対象か変更なしになる。そのため
                    // カラム比較を行い、更新対象の場合には緑で出力される。
                    boolean isDiff = base.isDiff(map, commonMap);
                    if (isDiff) {
                        // 更新対象行出力
                        resBuffer
                                .append("<tr style=\"font-family: sans-serif; font-size: 10px;\"><td style=\"background-color: " + MyHTMLFormater.UPDATE_BG_COLOR + ";\"><font color=\"green\"><b><center>Ｕ</center></b></td>"
                                        + "\n");
                        // Columns follow base's list in every branch, including inserted target
                        // rows, so a column present only in target is not shown.
                        for (String column : base.getColList()) {
                            // Mapに格納されていない場合は空白を設定する
                            // NULL対応
                            String value = null;
                            // Unlike the other branches, whitespace-only values are not blanked
                            // here. So an empty before value and a single-space after value render
                            // as different, and the row shows as an update.
                            if (map.get(column) == null || map.get(column).length() == 0) {
                                value = "&nbsp;";
                            } else {
                                value = escapeHtml(map.get(column));
                            }
                            if (commonMap.get(column) == null || commonMap.get(column).length() == 0) {
                                nextValue = "&nbsp;";
                            } else {
                                nextValue = escapeHtml(commonMap.get(column));
                            }
                            // The comparison uses the blanked and escaped forms, so null and empty
                            // count as equal (both become &nbsp;). Differing values go through
                            // createUpdateCellFormat to show before and after together.
                            if (value.equals(nextValue)) {
                                // 値に変更がない場合はそのまま出力
                                resBuffer.append(
                                        "<td style=\"background-color: " + MyHTMLFormater.UPDATE_BG_COLOR + ";\">"
                                                + MyHTMLFormater.createPrimaryKeyFormat(base, column, value) + "</td>"
                                                + "\n");
                            } else {
                                // 更新前後の値を出力
                                resBuffer.append("<td style=\"background-color: " + MyHTMLFormater.UPDATE_BG_COLOR + ";\">"
                                        + MyHTMLFormater.createPrimaryKeyFormat(base, column,
                                                MyHTMLFormater.createUpdateCellFormat(value, nextValue)) + "</td>"
                                        + "\n");
                            }
                        }
                        resBuffer.append("</tr>" + "\n");
                    }
                } else {
                    // 削除対象行出力
                    resBuffer.append(
                            "<tr style=\"font-family: sans-serif; font-size: 10px;\"><td style=\"background-color: " + MyHTMLFormater.DELETE_BG_COLOR + ";\"><font color=\"red\"><b><center>－</center></b></td>"
                                    + "\n");
                    for (String column : base.getColList()) {
                        // Mapに格納されていない場合は空白を設定する
                        // NULL対応
                        String value = null;
                        if (map.get(column) == null || map.get(column).length() == 0) {
                            value = "&nbsp";
                        } else {
                            value = escapeHtml(map.get(column));
                        }
                        resBuffer.append("<td style=\"background-color: " + MyHTMLFormater.DELETE_BG_COLOR + ";\">"
                                + MyHTMLFormater.createPrimaryKeyFormat(base, column, value)
                                + "</td>" + "\n");
                    }
                    resBuffer.append("</tr>" + "\n");
                }
            }
            // 登録対象の設定
            for (Map<String, String> map : target.getResList()) {
                // This second pass over target finds rows with no counterpart in base and prints
                // them as inserts. Inserts therefore always follow all update and delete rows in
                // the table.
                Map<String, String> commonMap = base.getTargetCommonLine(map, base.getResList());
                if (commonMap == null) {
                    // 新規行出力
                    resBuffer
                            .append("<tr style=\"font-family: sans-serif; font-size: 10px;\"><td style=\"background-color: " + MyHTMLFormater.INSERT_BG_COLOR + ";\"><font color=\"blue\"><b><center>＋</center></b></td>"
                                    + "\n");
                    for (String column : base.getColList()) {
                        // Mapに格納されていない場合は空白を設定する
                        // NULL対応
                        String value = null;
                        if (map.get(column) == null || map.get(column).length() == 0
                                || map.get(column).trim().length() == 0) {
                            value = "&nbsp;";
                        } else {
                            value = escapeHtml(map.get(column));
                        }
                        resBuffer.append("<td style=\"background-color: " + MyHTMLFormater.INSERT_BG_COLOR + ";\">"
                                + MyHTMLFormater.createPrimaryKeyFormat(base, column, value) + "</td>"
                                + "\n");
                    }
                    resBuffer.append("</tr>" + "\n");
                }
            }
            buffer.append(resBuffer.toString());
            buffer.append("</table>" + "\n");
        } else {
            buffer.append("</table>" + "\n");
            if (target.getMaxCount() == null || "0".equals(target.getMaxCount())) {
                buffer.append(Messages.NOT_FOUND_RESULT);
            }
        }
        buffer.append("</div><BR><BR>" + "\n\n");
        return buffer.toString();
    }

    /**
     * 削除のみのHTML出力
     * @param target
     * @return
     */
    public static String getSubtractString(TableInformation target) {
        StringBuffer buffer = new StringBuffer("");
        // タイトル行設定
        buffer.append(MyHTMLFormater.createTitle(target.getTableName(), target.getTableNameComment()));
        buffer.append("<div id = \"" + target.getTableName() + "\">" + "\n");
        buffer.append("<table border=\"1\" cellspacing=\"0\" cellpadding=\"0\" bordercolor=\"#333333\">" + "\n");
        // カラム行作成
        buffer.append(MyHTMLFormater.createColumnRowFormat(target));
        if (target.getResList() != null) {
            StringBuffer resBuffer = new StringBuffer();
            // Every row gets the red minus marker and delete colour, with no row number, the same
            // as delete rows in createDiffString.
            for (Map<String, String> map : target.getResList()) {
                resBuffer
                        .append("<tr style=\"font-family: sans-serif; font-size: 10px;\"><td style=\"background-color: " + MyHTMLFormater.DELETE_BG_COLOR + ";\"><font color=\"red\"><b><center>－</center></b></td>"
                                + "\n");
                for (String column : target.getColList()) {
                    // Mapに格納されていない場合は空白を設定する
                    // NULL対応
                    String value = null;
                    if (map.get(column) == null || map.get(column).length() == 0
                            || map.get(column).trim().length() == 0) {
                        value = "&nbsp;";
                    } else {
                        value = escapeHtml(map.get(column));
                    }
                    resBuffer.append("<td style=\"background-color: " + MyHTMLFormater.DELETE_BG_COLOR + ";\">"
                            + MyHTMLFormater.createPrimaryKeyFormat(target, column, value) + "</td>"
                            + "\n");
                }
                resBuffer.append("</tr>" + "\n");
            }
            buffer.append(resBuffer.toString());
            buffer.append("</table>" + "\n");
        } else {
            buffer.append("</table>" + "\n");
            if (target.getMaxCount() == null || "0".equals(target.getMaxCount())) {
                buffer.append(Messages.NOT_FOUND_RESULT);
            }
        }
        buffer.append("</div><BR><BR>" + "\n\n");
        return buffer.toString();
    }

    /**
     * 追加のみのHTML出力
     * @param target
     * @return
     */
    public static String getAdditionalString(TableInformation target) {
        StringBuffer buffer = new StringBuffer("");
        // タイトル行設定
        buffer.append(MyHTMLFormater.createTitle(target.getTableName(), target.getTableNameComment()));
        buffer.append("<div id = \"" + target.getTableName() + "\">" + "\n");
        buffer.append("<table border=\"1\" cellspacing=\"0\" cellpadding=\"0\" bordercolor=\"#333333\">" + "\n");
        // カラム行作成
        buffer.append(MyHTMLFormater.createColumnRowFormat(target));
        if (target.getResList() != null) {
            StringBuffer resBuffer = new StringBuffer();
            // Same layout as getSubtractString, but with the blue plus marker and insert colour
            // that createDiffString uses for new rows.
            for (Map<String, String> map : target.getResList()) {
                resBuffer
                        .append("<tr style=\"font-family: sans-serif; font-size: 10px;\"><td style=\"background-color: " + MyHTMLFormater.INSERT_BG_COLOR + ";\"><font color=\"blue\"><b><center>＋</center></b></td>"
                                + "\n");
                for (String column : target.getColList()) {
                    // Mapに格納されていない場合は空白を設定する
                    // NULL対応
                    String value = null;
                    if (map.get(column) == null || map.get(column).length() == 0
                            || map.get(column).trim().length() == 0) {
                        value = "&nbsp;";
                    } else {
                        value = escapeHtml(map.get(column));
                    }
                    resBuffer.append("<td style=\"background-color: " + MyHTMLFormater.INSERT_BG_COLOR + ";\">"
                            + MyHTMLFormater.createPrimaryKeyFormat(target, column, value) + "</td>"
                            + "\n");
                }
                resBuffer.append("</tr>" + "\n");
            }
            buffer.append(resBuffer.toString());
            buffer.append("</table>" + "\n");
        } else {
            buffer.append("</table>" + "\n");
            // A missing row list shows the not-found message under the same count rule as the
            // other renderers.
            if (target.getMaxCount() == null || "0".equals(target.getMaxCount())) {
                buffer.append(Messages.NOT_FOUND_RESULT);
            }
        }
        buffer.append("</div><BR><BR>" + "\n\n");
        return buffer.toString();
    }

    /**
     * セル値をHTMLテキストとして出力できる形に変換する
     * @param text
     * @return
     */
    private static String escapeHtml(String text) {
        // Replaces the five HTML-special characters with entities and copies every other
        // character. For example, a<b & 'c' becomes a&lt;b &amp; &#39;c&#39;. Callers check for
        // null first, since text.length() would throw on null.
        StringBuilder sb = new StringBuilder(text.length());
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            switch (c) {
            case '&': sb.append("&amp;"); break;
            case '<': sb.append("&lt;"); break;
            case '>': sb.append("&gt;"); break;
            case '"': sb.append("&quot;"); break;
            case '\'': sb.append("&#39;"); break;
            default: sb.append(c);
            }
        }
        return sb.toString();
    }

}
