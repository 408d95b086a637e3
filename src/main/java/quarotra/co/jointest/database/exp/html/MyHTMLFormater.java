/*
 * Supplies the HTML pieces the table renderers share: colour constants, the clickable table title,
 * the two-row column header, the PK and update cell wrappers, and the page header and footer. The
 * header defines the script functions init, onAllTableDisplay and changeDisplayMode, which act on
 * the div blocks and title links the renderers emit. A page is therefore the header, then the
 * table fragments, then the footer, which closes the form, body and html the header opened.
 */
package quarotra.co.jointest.database.exp.html;

import java.util.HashMap;
import java.util.Map;

import quarotra.co.jointest.common.Messages;
import quarotra.co.jointest.table.TableInformation;

/**
 * このHTMLで利用するスタイルクラス
 */
public class MyHTMLFormater {
    // ラベルの背景色
    public static final String LABEL_BG_COLOR = "#DDDDDD";
    // カラムの背景色
    public static final String COLUMN_BG_COLOR = "#FFFFCC";
    // コメントの背景色
    public static final String COMMENT_BG_COLOR = "#FFCC66";
    // 通常時ののセル背景色
    public static final String NORMAL_BG_COLOR = "#FFFFFF";
    // アップデート時のセル背景色
    public static final String UPDATE_BG_COLOR = "#CCFFCC";
    // 削除時のセル背景色
    public static final String DELETE_BG_COLOR = "#FFC0CB";
    // 登録時のセル背景色
    public static final String INSERT_BG_COLOR = "#CCFFFF";
    // PKのフォントカラー
    public static final String PK_FONT_COLOR = "red";
    // 更新対象のフォントカラー
    public static final String UPDATE_FONT_COLOR = "blue";

    /**
     * タイトル出力
     * @param tableName
     * @param tableCommentName
     * @return
     */
    public static String createTitle(String tableName, String tableCommentName) {
        StringBuffer buffer = new StringBuffer();
        // The link calls changeDisplayMode with the table name. That name must match the div id
        // HTMLTableCreater writes, or the toggle cannot find its block.
        buffer.append("<a href=\"JavaScript:changeDisplayMode('" + tableName + "')\">" + "\n");
        buffer.append("<b>■ " + tableName);
        // The bracketed comment is added only when one exists. The name and comment are inserted
        // as given, without escaping.
        if (tableCommentName != null) {
            buffer.append(" [ " + tableCommentName + " ] ");
        }
        buffer.append("</b>" + "\n");
        buffer.append("</a>" + "\n");
        return buffer.toString();
    }

    /**
     * カラム行を返す
     *
     * @param target
     * @return カラム行HTML
     */
    public static String createColumnRowFormat(TableInformation target) {
        StringBuffer result = new StringBuffer();
        StringBuffer colBuilder = new StringBuffer(
                "<td style=\"background-color: " + LABEL_BG_COLOR + ";\" rowspan=\"2\"><b>Status</b></td>");
        StringBuffer comBuilder = new StringBuffer("");
        // 1行目の構築
        for (String column : target.getColList()) {
            // プライマリカラムの場合には、色を変えて出力する
            if (target.isIncludePKList(column)) {
                colBuilder.append("<th style=\"background-color: " + COLUMN_BG_COLOR + ";\"><font color=\"" + PK_FONT_COLOR + "\">" + column
                        + "</font></th>");
            } else {
                colBuilder.append("<th style=\"background-color: " + COLUMN_BG_COLOR + ";\">" + column
                        + "</th>");
            }
        }
        // 2行目の構築
        // カラム名とコメントをHashMapで管理する
        Map<String, String> tmpMap = new HashMap<String, String>();
        // HashMapセットアップ
        for (int i = 0; i < target.getColList().size(); i++) {
            if (target.getComList().get(i) == null) {
                tmpMap.put(target.getColList().get(i), Messages.NOT_FOUND_COMMENT);
            } else {
                tmpMap.put(target.getColList().get(i), target.getComList().get(i));
            }
        }
        // カラムリスト順のループでコメントを出力
        for (String column : target.getColList()) {
            // プライマリカラムの場合には、色を変えて出力する
            if (target.isIncludePKList(column)) {
                comBuilder
                        .append("<th style=\"background-color: " + COMMENT_BG_COLOR + ";\"><font color=\"" + PK_FONT_COLOR + "\">" + tmpMap.get(column)
                                + "</font></th>");
            } else {
                comBuilder.append("<th style=\"background-color: " + COMMENT_BG_COLOR + ";\">" + tmpMap.get(column)
                        + "</th>");
            }
        }
        result.append("<tr style=\"font-family: sans-serif; font-size: 10px;\">" + colBuilder.toString() + "</tr>");
        result.append("<tr style=\"font-family: sans-serif; font-size: 10px;\">" + comBuilder.toString() + "</tr>");
        return result.toString();
    }

    /**
     * プライマリカラムに修飾を行う
     *
     * @param target
     * @param column
     * @param value
     * @return
     */
    public static String createPrimaryKeyFormat(TableInformation target, String column, String value) {
        // The value arrives already blanked or escaped by the caller; only the PK font is added
        // here.
        if (target.isIncludePKList(column)) {
            return "<font color=\"" + PK_FONT_COLOR + "\">" + value + "</font>";
        } else {
            return value;
        }
    }

    /**
     * 更新カラムに修飾を行う
     */
    public static String createUpdateCellFormat(String before, String after) {
        // Before and after are stacked with a line break, and the new value is shown bold and blue
        // behind an arrow. For example, 10 and 12 give 10<br><font color="blue"><b>⇒12</b></font>.
        StringBuilder builder = new StringBuilder();
        builder.append(before);
        builder.append("<br><font color=\"" + UPDATE_FONT_COLOR + "\"><b>⇒");
        builder.append(after);
        builder.append("</b></font>");
        return builder.toString();
    }

    /**
     * HeaderのHTMLを作成する
     */
    public static String createHeaderHtml() {
        StringBuffer builder = new StringBuffer();
        builder.append("<html>");
        builder.append("<head>");
        // 文字コードはShift_JIS
        builder.append("    <meta http-equiv=\"Content-Type\" content=\"text/html;\" charset=\"Shift_JIS\">");
        builder.append("    <style type=\"text/css\">" + "\n");
        builder
                .append("        body {font-family: \"中ゴシック体\", \"ＭＳ Ｐゴシック\"; font-size: 11px; background: #FFFFFF;}"
                        + "\n");
        builder.append("    </style>" + "\n");
        builder.append("    <script language=\"JavaScript\">" + "\n");
        builder.append("        <!--" + "\n");
        builder.append("        // 初期化(全クローズ)" + "\n");
        // init runs on body load and hides every div on the page, so all table blocks start
        // collapsed and the show-all checkbox starts unchecked.
        builder.append("        function init() {" + "\n");
        builder.append("            for (var i = 0; i < document.all.tags('div').length; i++) {" + "\n");
        builder.append("                document.all.tags('div')(i).style.display = 'none';" + "\n");
        builder.append("            }" + "\n");
        builder.append("            document.inputForm.displayMode.checked = false;" + "\n");
        builder.append("        }" + "\n");
        builder.append("" + "\n");
        builder.append("        // 全表示切替" + "\n");
        // onAllTableDisplay shows or hides every div together according to the displayMode
        // checkbox, overriding any per-table toggling done through the title links.
        builder.append("        function onAllTableDisplay() {" + "\n");
        builder.append("            if (document.inputForm.displayMode.checked) {" + "\n");
        builder.append("                for (var i = 0; i < document.all.tags('div').length; i++) {" + "\n");
        builder.append("                     document.all.tags('div')(i).style.display = 'block';" + "\n");
        builder.append("               }" + "\n");
        builder.append("" + "\n");
        builder.append("           } else {" + "\n");
        builder.append("              for (var i = 0; i < document.all.tags('div').length; i++) {" + "\n");
        builder.append("                  document.all.tags('div')(i).style.display = 'none';" + "\n");
        builder.append("              }" + "\n");
        builder.append("           }" + "\n");
        builder.append("       }" + "\n");
        builder.append("" + "\n");
        builder.append("// リンククリック時の表示切替" + "\n");
        // changeDisplayMode flips one block between none and block. It does nothing where
        // document.getElementById is not available.
        builder.append("      function changeDisplayMode(id) {" + "\n");
        builder.append("" + "\n");
        builder.append("          if (document.getElementById) {" + "\n");
        builder.append("              if (document.getElementById(id).style.display == 'none') {" + "\n");
        builder.append("                  document.getElementById(id).style.display = 'block';" + "\n");
        builder.append("              } else {" + "\n");
        builder.append("                  document.getElementById(id).style.display = 'none';" + "\n");
        builder.append("              }" + "\n");
        builder.append("          }" + "\n");
        builder.append("       }" + "\n");
        builder.append("    //-->" + "\n");
        builder.append("    </script>" + "\n");
        builder.append("</head>" + "\n");
        builder.append("<body onload=\"init();\">" + "\n");
        // inputForm and displayMode are the form and checkbox names the script above refers to, so
        // they must stay in step with it.
        builder.append("<form method=\"POST\" name=\"inputForm\">" + "\n");
        builder.append("<table width=\"100%\"><tr style=\"background-color: blue;font-size:20\"><td>" + "\n");
        builder.append("<b><font color=\"white\"> ■ 簡易確認用ページ</font></b>" + "\n");
        builder.append("</td></tr></table>" + "\n");
        builder.append("<table width=\"100%\"><tr>" + "\n");
        builder.append("<td style=\"text-align: right;font-size:15\">" + "\n");
        builder
                .append("全表示<input type=\"checkbox\" name=\"displayMode\" onclick=\"onAllTableDisplay();\">" + "\n");
        builder.append("</td>" + "\n");
        builder.append("</tr></table>" + "\n");
        builder.append("<hr>" + "\n");

        return builder.toString();
    }

    /**
     * FooterのHTMLを作成する
     */
    public static String createFooterHtml() {
        // Closes the form, body and html that createHeaderHtml opened, so it must be appended
        // after all table fragments.
        StringBuffer builder = new StringBuffer();
        builder.append("</hr>" + "\n");
        builder.append("</form>" + "\n");
        builder.append("</body>" + "\n");
        builder.append("</html>" + "\n");
        return builder.toString();
    }
}
