/*
 * Writes test-evidence sheets with the jxl library: a settings sheet that summarises a before and
 * an after trial, a sheet that dumps every table result of one trial, and a diff sheet that
 * compares two trials table by table. Each public entry point keeps a running row number and
 * passes it through private helpers, and each helper returns the row it reached. createTableExcel
 * writes each row's 1-based line number back into the result maps under LINE_NO_KEY, and
 * getSubtractExcelString reads that key back, so its "－" labels only carry numbers when the same
 * maps went through createDBExcel first. jxl write errors are caught and printed, which leaves the
 * sheet partly written.
 */
package quarotra.co.jointest.database.exp.excel;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import jxl.write.Label;
import jxl.write.WritableSheet;
import jxl.write.WriteException;
import jxl.write.biff.RowsExceededException;

import quarotra.co.jointest.common.ExcelUtils;
import quarotra.co.jointest.common.JoinTestConstants;
import quarotra.co.jointest.common.Messages;
import quarotra.co.jointest.table.TableInformation;
import quarotra.co.jointest.table.TrialInformation;

/**
 * Excelシートの作成を行います。
 *
 */
public class ExcelSheetCreater {

    /**
     * 詳細情報シートの作成を行います。
     *
     * @param sheet
     * @param beforeTrial
     * @param afterTrial
     * @param productId
     * @param screenId
     * @param testCaseId
     */
    public static void createSettingParamSheet(WritableSheet sheet, TrialInformation beforeTrial, TrialInformation afterTrial, String productId,
            String screenId, String testCaseId) {
        // The title goes in the fixed cell at column 0, row 6, and the test case id goes in column
        // 8, row 9. The trial blocks follow, starting below CNF_BASE_LINE.
        try {
            Label label = new Label(0, 6, "■" + productId + "_" + screenId + "(" + testCaseId + ")" + "のエビデンス", ExcelUtils.createTitleFormat());
            sheet.addCell(label);

            Label labelCell = new Label(8, 9, testCaseId, ExcelUtils.createNormalFormat());
            sheet.addCell(labelCell);

            // With B = CNF_BASE_LINE, the first ++ puts the BEFORE title at B+1 and its three rows
            // at B+2..B+4, and the call returns B+5. The next ++ puts the AFTER title at B+6. If
            // beforeTrial is null, the first call returns B+1 and AFTER starts at B+2.
            int baseNo = ExcelUtils.CNF_BASE_LINE;
            baseNo++;
            baseNo = createTrialSettingInfomation(baseNo, "BEFORE", sheet, beforeTrial);
            baseNo++;
            baseNo = createTrialSettingInfomation(baseNo, "AFTER", sheet, afterTrial);

        } catch (RowsExceededException e) {
            e.printStackTrace();
        } catch (WriteException e) {
            e.printStackTrace();
        }
    }

    /**
     * Trialに関する情報を登録します。
     *
     * @param no
     * @param status
     * @param sheet
     * @param trial
     * @return
     * @throws WriteException
     */
    private static int createTrialSettingInfomation(int no, String status, WritableSheet sheet, TrialInformation trial) throws WriteException {
        // A null trial writes nothing and returns the row unchanged, so the caller's ++ still
        // leaves only a single blank row before the next block.
        if (trial == null) {
            return no;
        }

        // タイトル
        createTitleRowForSettingSheet(no++, sheet, "Trial(" + status + ")");

        // 実行対象情報
        Date date = trial.getProccessDate();
        SimpleDateFormat sdf = new SimpleDateFormat(JoinTestConstants.DATE_TEMPLATE);
        // The post-increments write the title and the three value rows on consecutive rows, so a
        // non-null trial always returns no + 4.
        createNewRow(no++, sheet, "実行日時", sdf.format(date));
        createNewRow(no++, sheet, "テーブルID", trial.getTableId());
        createNewRow(no++, sheet, "絞込条件", trial.getCondition());

        return no;
    }

    /**
     * 新規行を追加します。
     *
     * @param no
     * @param sheet
     * @param label
     * @param value
     */
    private static void createNewRow(int no, WritableSheet sheet, String label, String value) throws WriteException {
        // シートに選択セルを書き込み,マージ
        Label labelCell = new Label(0, no, label, ExcelUtils.createCommentFormat());
        // The label is merged over columns 0-4 and the value over columns 5-29, so each row spans
        // the same 30 columns as the title row from createTitleRowForSettingSheet.
        sheet.addCell(labelCell);
        sheet.mergeCells(0, no, 4, no);

        // シートに選択セルを書き込み,マージ
        Label valueCell = new Label(5, no, value, ExcelUtils.createNormalFormat());
        sheet.addCell(valueCell);
        sheet.mergeCells(5, no, 29, no);
    }

    /**
     * 設定情報を登録します。
     *
     * @param no
     * @param sheet
     * @param value
     * @throws WriteException
     */
    private static void createTitleRowForSettingSheet(int no, WritableSheet sheet, String value) throws WriteException {
        // シートに選択セルを書き込み,マージ
        // カラムIDのタイトル
        Label cell = new Label(0, no, value, ExcelUtils.createColumnFormat());
        // The trial title is merged over columns 0-29 so it covers the full width of the label and
        // value rows below it.
        sheet.addCell(cell);

        // マージ
        sheet.mergeCells(0, no, 29, no);
    }

    /**
     * DBに関するDiff情報をExcelに登録します。
     * @param sheet
     * @param beforeTrial
     * @param afterTrial
     */
    public static void createDiffDB(WritableSheet sheet, TrialInformation beforeTrial, TrialInformation afterTrial) {
        // map1 holds the before tables and map2 the after tables, both keyed by table name; if one
        // list has the same name twice, the later entry replaces the earlier one in the map.
        Map<String, TableInformation> map1 = new HashMap<String, TableInformation>();
        Map<String, TableInformation> map2 = new HashMap<String, TableInformation>();

        // Holds each table name once, in order of first appearance: the before tables first, then
        // the names found only in the after trial. This sets the order of the blocks on the sheet.
        List<String> tableNameList = new ArrayList<String>();

        // Before格納処理
        for (int i = 0; i < beforeTrial.getTableInfoList().size(); i++) {
            map1.put(beforeTrial.getTableInfoList().get(i).getTableName(), beforeTrial.getTableInfoList().get(i));

            boolean tableFlg = false;

            // Scans the names collected so far, and appends the name at index size() (the end of
            // the list) only when no match was found.
            for (String tableName : tableNameList) {
                if (tableName.equals(beforeTrial.getTableInfoList().get(i).getTableName())) {
                    tableFlg = true;
                }
            }
            if (!tableFlg) {
                tableNameList.add(tableNameList.size(), beforeTrial.getTableInfoList().get(i).getTableName());
            }
        }

        // After格納処理
        for (int i = 0; i < afterTrial.getTableInfoList().size(); i++) {
            // Same collection as the before loop, so a name already seen there is not added a
            // second time.
            map2.put(afterTrial.getTableInfoList().get(i).getTableName(), afterTrial.getTableInfoList().get(i));

            boolean tableFlg = false;

            for (String tableName : tableNameList) {
                if (tableName.equals(afterTrial.getTableInfoList().get(i).getTableName())) {
                    tableFlg = true;
                }
            }
            if (!tableFlg) {
                tableNameList.add(tableNameList.size(), afterTrial.getTableInfoList().get(i).getTableName());
            }
        }

        // Diff blocks start at row 6.
        int baseNo = 6;

        TableInformation table1;
        TableInformation table2;

        for (String tableName : tableNameList) {
            // TableName
            table1 = map1.get(tableName);
            table2 = map2.get(tableName);

            // Every name came from one of the two lists, so at least one map holds it. Present in
            // both → row diff; missing from after → the whole table is written as removed; missing
            // from before → the whole table is written as added.
            if (table1 != null && table2 != null) {
                baseNo = getDiffExcelString(sheet, table1, table2, baseNo);
            } else if (table2 == null) {
                // Beforeからの削除
                // 行に「-」を付与
                baseNo = getSubtractExcelString(sheet, table1, table2, baseNo);
            } else if (table1 == null) {
                // Beforeからの追加
                // 行に「+」を付与
                baseNo = getAdditionalExcelString(sheet, table2, table1, baseNo);
            }

            // The helpers return the last row they wrote, so adding 4 leaves three blank rows
            // before the next table header.
            baseNo += 4;
        }
    }


    /**
     * DBに関する情報をExcelに登録します。
     * @param sheet
     * @param trial
     */
    public static void createDBExcel(WritableSheet sheet, TrialInformation trial) {
        // Table output starts at row 7.
        int lineNo = 7;

        // 対象のデータが存在しない場合（シート1行目に以下の文言を記載）
        if (trial == null) {
			// With no trial, only the not-found message at column 0, row 7 is written, and the
			// method returns before the end marker.
			try {
                // 「対象NOの履歴データが存在しません」
                sheet.addCell(new Label(0, 7, Messages.NOT_FOUND_HISTORY_NO, ExcelUtils.createNormalFormat()));
            } catch (RowsExceededException e) {
                e.printStackTrace();
            } catch (WriteException e) {
                e.printStackTrace();
            }
			return;
        }

        // createTableExcel returns the last row it wrote, so += 3 puts the next header three rows
        // below it, leaving two blank rows.
        for (TableInformation info : trial.getTableInfoList()) {
            lineNo = createTableExcel(sheet, info, lineNo);

            // 3行空け
            lineNo += 3;
        }

        try {
            // The end marker goes in column 0 at the row after the last gap, and it is written
            // without a cell format.
            Label endCell = new Label(0, lineNo, ExcelUtils.END_LINE);
            sheet.addCell(endCell);
        } catch (RowsExceededException e) {
            e.printStackTrace();
        } catch (WriteException e) {
            e.printStackTrace();
        }
    }

    /**
     * テーブル単位の情報をExcelに登録します。
     * @param sheet
     * @param info
     * @param baseNo
     * @return
     */
    private static int createTableExcel(WritableSheet sheet, TableInformation info, int baseNo) {
        // Layout: a header row (TABLE_LINE, table name, table comment), then a column-name row and
        // a comment row with their captions in column 0, then one row per result.
        try {
            // TABLE固定
            // 上段
            Label tCell = new Label(0, baseNo, ExcelUtils.TABLE_LINE, ExcelUtils.createLabelFormat());
            sheet.addCell(tCell);

            Label tnCell = new Label(1, baseNo, info.getTableName(), ExcelUtils.createTitleFormat());
            sheet.addCell(tnCell);

            Label tncCell = new Label(2, baseNo, info.getTableNameComment(), ExcelUtils.createTitleFormat());
            sheet.addCell(tncCell);

            baseNo++;

            // 下段
            // 0列目固定表示
            String[] title = {ExcelUtils.COLUMN_LINE, ExcelUtils.COMMENT_LINE};
            for (int index = 0; index < title.length; index++) {
                Label cell = new Label(0, baseNo + index, title[index], ExcelUtils.createLabelFormat());
                sheet.addCell(cell);
            }

            // カラムリスト
            int index = 1;
            for (String column : info.getColList()) {
                Label colCell = null;
                Label comCell = null;

                if (info.isIncludePKList(column)) {
                    // PKの場合
                    colCell = new Label(index, baseNo, column, ExcelUtils.createColumnFormatPk());
                    // Primary-key columns get the Pk formats on both the name cell and the comment
                    // cell.
                    comCell = new Label(index, baseNo + 1, info.getComList().get(index - 1), ExcelUtils.createCommentFormatPk());
                } else {
                    colCell = new Label(index, baseNo, column, ExcelUtils.createColumnFormat());
                    comCell = new Label(index, baseNo + 1, info.getComList().get(index - 1), ExcelUtils.createCommentFormat());
                }

                sheet.addCell(colCell);
                sheet.addCell(comCell);

                index++;
            }

            // baseNo now points at the comment row. Each result row increments it first, so the
            // value returned is the last row written.
            baseNo++;

            // 固定行「LINE_NO」
            // カラムリスト
            //1件毎 回す
            int totalCnt = 1;
            for (Map<String, String> map : info.getResList()) {
                baseNo++;

                // A row whose first column holds QUERY_FAIL is treated as a failed query: column 0
                // stays blank, the failure text goes in column 1, and no line number is used. The
                // size check keeps get(0) off an empty column list.
                if (info.getColList().size() > 0 && Messages.QUERY_FAIL.equals(map.get(info.getColList().get(0)))) {
                    // SQLエラー時
                    Label labelCell = new Label(0, baseNo, "", ExcelUtils.createLabelFormat());
                    sheet.addCell(labelCell);

                    Label resCell = new Label(1, baseNo, map.get(info.getColList().get(0)), ExcelUtils.createFailFormat());
                    sheet.addCell(resCell);

                } else {
                    // totalCnt counts only successful rows. For example, rows ok, fail, ok are
                    // labelled 1, blank, 2.
                    Label labelCell = new Label(0, baseNo, String.valueOf(totalCnt), ExcelUtils.createLabelFormat());
                    sheet.addCell(labelCell);

                    index = 1;
                    //カラム回す
                    for (String column : info.getColList()) {
                        Label resCell = new Label(index, baseNo, map.get(column), ExcelUtils.createNormalFormat());
                        sheet.addCell(resCell);
                        index++;
                    }
                    // Writes the number into the caller's result map. This changes the trial data,
                    // and getSubtractExcelString reads the number later.
                    map.put(JoinTestConstants.LINE_NO_KEY, String.valueOf(totalCnt));
                    totalCnt++;
                }
            }

        } catch (RowsExceededException e) {
            e.printStackTrace();
        } catch (WriteException e) {
            e.printStackTrace();
        }

        // After a caught write error, this is the row reached before the failure.
        return baseNo;
    }


    /**
     * 過去実行との差分をExcel上に表示させる。
     * @param sheet 書き出しShett
     * @param base 基準
     * @param target 超えるべきやつ
     * @param baseNo 書き出し位置
     * @return
     */
    private static int getDiffExcelString(WritableSheet sheet, TableInformation base, TableInformation target,
            int baseNo) {
        // The header and column rows come from target (the after table). The before rows are
        // looked up by the after table's column names.
        try {

            // TABLE固定
            // 上段
            Label tCell = new Label(0, baseNo, ExcelUtils.TABLE_LINE, ExcelUtils.createLabelFormat());
            sheet.addCell(tCell);

            Label tnCell = new Label(1, baseNo, target.getTableName(), ExcelUtils.createTitleFormat());
            sheet.addCell(tnCell);

            Label tncCell = new Label(2, baseNo, target.getTableNameComment(), ExcelUtils.createTitleFormat());
            sheet.addCell(tncCell);

            baseNo++;

            // 下段
            // 0列目固定表示
            String[] title = {ExcelUtils.COLUMN_LINE, ExcelUtils.COMMENT_LINE};
            for (int index = 0; index < title.length; index++) {
                Label cell = new Label(0, baseNo + index, title[index], ExcelUtils.createLabelFormat());
                sheet.addCell(cell);
            }

            // カラムリスト
            int index = 1;
            for (String column : target.getColList()) {
                Label colCell = null;
                Label comCell = null;

                if (target.isIncludePKList(column)) {
                    // PKの場合
                    colCell = new Label(index, baseNo, column, ExcelUtils.createColumnFormatPk());
                    comCell = new Label(index, baseNo + 1, target.getComList().get(index - 1),
                            ExcelUtils.createCommentFormatPk());
                } else {
                    colCell = new Label(index, baseNo, column, ExcelUtils.createColumnFormat());
                    comCell = new Label(index, baseNo + 1, target.getComList().get(index - 1),
                            ExcelUtils.createCommentFormat());
                }

                sheet.addCell(colCell);
                sheet.addCell(comCell);

                index++;
            }

            baseNo++;

            // 以下の件数は問題ないことが確認されているものとする


            // レスポンスリストチェック
            if (base.getResList() == null || target.getResList() == null) {
                // 途中で停止している場合は、どっちかのNullエラーが発生する可能性が有るため、
                // 上記が存在している場合にのみ、判定処理をする。
                return baseNo;
            } else {
                // レスポンス結果をIDで検索
                // ベースの数をレスポンスリストでまわす
                for (Map<String, String> map : base.getResList()) {

                    // 該当の処理が上がってくるMapを特定
                    Map<String, String> commonMap = base.getTargetCommonLine(map, target.getResList());

                    // A matching after row means the pair is checked for an update; no match means
                    // the before row is a candidate for a "－" row.
                    if (commonMap != null) {

                        // Diff情報を設定する
                        if (base.isDiff(map, commonMap)) {

                            // 更新「Ｕ」
                            // カラムリストを更新します
                            baseNo++;

                            // The "Ｕ" row shows the before values. For each column that differs,
                            // the after value goes one row below in the additional format.
                            Label labelCell = new Label(0, baseNo, "Ｕ", ExcelUtils.createUpdateFormat());
                            sheet.addCell(labelCell);
                            index = 1;
                            boolean isUpdate = false;
                            for (String column : target.getColList()) {

                                String value = "";

                                // Null and empty values both become "", so before null vs after ""
                                // counts as equal and writes only one cell.
                                if (map.get(column) == null || map.get(column).length() == 0) {
                                    // マップ値が空の場合
                                } else {
                                    value = map.get(column);
                                }

                                String nextValue = "";

                                if (commonMap.get(column) == null || commonMap.get(column).length() == 0) {
                                    // マップ値が空の場合
                                } else {
                                    nextValue = commonMap.get(column);
                                }

                                if (value.equals(nextValue)) {
                                    Label valueCell = new Label(index, baseNo, value, ExcelUtils.createUpdateFormat());
                                    sheet.addCell(valueCell);
                                } else {
                                    Label valueCell = new Label(index, baseNo, value, ExcelUtils.createUpdateFormat());
                                    sheet.addCell(valueCell);

                                    // This cell is written at baseNo + 1 without advancing baseNo,
                                    // so every differing column shares that second row.
                                    Label nextValueCell = new Label(index, baseNo + 1, nextValue,
                                            ExcelUtils.createAdditionalFormat());
                                    sheet.addCell(nextValueCell);
                                    isUpdate = true;
                                }

                                index++;
                            }

                            // The second row is used only if some column differed. Otherwise only
                            // the "Ｕ" row advances baseNo.
                            if (isUpdate) {
                                baseNo++;
                            }
                        }

                    } else {
                        // 現在値に処理が存在しない場合で、PKが正常に取得できている場合にのみ
                        // 「−」 として出力する

                        // 呼び出し元を検索し、PKに値が存在しない場合（NULLの可能性あり）は出力しない
                        // SQLエラーの場合 に再出力させないこと
                        boolean isNormalData = true; // PK正常フラグ
                        // The row counts as normal only if every primary-key column in the before
                        // list has a value that is neither null nor QUERY_FAIL.
                        for (String column : base.getColList()) {
                            if (base.isIncludePKList(column)) {
                                if (map.get(column) == null || Messages.QUERY_FAIL.equals(map.get(column))) {
                                    isNormalData = false;
                                }
                            }
                        }
                        // The removed row takes its values from the before map but walks target's
                        // column list, so before columns that are missing from the after list are
                        // not shown.
                        if (isNormalData) {
                            baseNo++;

                            Label labelCell = new Label(0, baseNo, "－", ExcelUtils.createSubtractFormat());
                            sheet.addCell(labelCell);
                            index = 1;
                            for (String column : target.getColList()) {
                                Label resCell = new Label(index, baseNo, map.get(column),
                                        ExcelUtils.createSubtractFormat());
                                sheet.addCell(resCell);
                                index++;
                            }
                        } else {
                            // The first before row with a bad key ends this loop, so later before
                            // rows get neither update nor removal output. Control then goes on to
                            // the after loop.
                            break;
                        }
                    }
                }
            }

            // ベースの数をレスポンスリストでまわす
            for (Map<String, String> map : target.getResList()) {

                // 該当の処理が上がってくるMapを特定
                Map<String, String> commonMap = base.getTargetCommonLine(map, base.getResList());

                // An after row with no before counterpart is an addition. Its key check uses
                // base's column and primary-key lists against the after row's values.
                if (commonMap == null) {

                    // 呼び出し元を検索し、PKに値が存在しない場合（NULLの可能性あり）は出力しない
                    // SQLエラーの場合 に再出力させない
                    boolean isNormalData = true; // PK正常フラグ
                    for (String column : base.getColList()) {
                        if (base.isIncludePKList(column)) {
                            if (map.get(column) == null || Messages.QUERY_FAIL.equals(map.get(column))) {
                                isNormalData = false;
                            }
                        }
                    }

                    // 現在値に処理が存在しない場合で、SQLが正常に取得されている場合にのみ
                    // 「＋」 として出力する
                    if (isNormalData) {
                        // 追加「＋」
                        // カラムリストを追加します
                        baseNo++;
                        // The added row is labelled "＋" and written in the additional format
                        // across target's columns.
                        Label labelCell = new Label(0, baseNo, "＋", ExcelUtils.createAdditionalFormat());
                        sheet.addCell(labelCell);
                        index = 1;
                        for (String column : target.getColList()) {
                            Label resCell = new Label(index, baseNo, map.get(column),
                                    ExcelUtils.createAdditionalFormat());
                            sheet.addCell(resCell);
                            index++;
                        }
                    } else {
                        // Returns at the first after row with a bad key, so later additions are
                        // not written.
                        return baseNo;
                    }

                }
            }
            return baseNo;

        } catch (RowsExceededException e) {
            e.printStackTrace();
        } catch (WriteException e) {
            e.printStackTrace();
        }

        return baseNo;
    }

    /**
     * 過去実行との差分をExcel上に表示させる。
     * @param sheet 書き出しShett
     * @param base 基準
     * @param target 超えるべきやつ
     * @param baseNo 書き出し位置
     * @return
     */
    private static int getSubtractExcelString(WritableSheet sheet, TableInformation base, TableInformation target,
            int baseNo) {
        // This case has only a before table, so the header, column and comment rows all come from
        // base. target is not used.
        try {

            // TABLE固定
            // 上段
            Label tCell = new Label(0, baseNo, ExcelUtils.TABLE_LINE, ExcelUtils.createLabelFormat());
            sheet.addCell(tCell);

            Label tnCell = new Label(1, baseNo, base.getTableName(), ExcelUtils.createTitleFormat());
            sheet.addCell(tnCell);

            Label tncCell = new Label(2, baseNo, base.getTableNameComment(), ExcelUtils.createTitleFormat());
            sheet.addCell(tncCell);

            baseNo++;

            // 下段
            // 0列目固定表示
            String[] title = {ExcelUtils.COLUMN_LINE, ExcelUtils.COMMENT_LINE};
            for (int index = 0; index < title.length; index++) {
                Label cell = new Label(0, baseNo + index, title[index], ExcelUtils.createLabelFormat());
                sheet.addCell(cell);
            }

            // カラムリスト
            int index = 1;
            for (String column : base.getColList()) {
                Label colCell = null;
                Label comCell = null;

                if (base.isIncludePKList(column)) {
                    // PKの場合
                    colCell = new Label(index, baseNo, column, ExcelUtils.createColumnFormatPk());
                    comCell = new Label(index, baseNo + 1, base.getComList().get(index - 1),
                            ExcelUtils.createCommentFormatPk());
                } else {
                    colCell = new Label(index, baseNo, column, ExcelUtils.createColumnFormat());
                    comCell = new Label(index, baseNo + 1, base.getComList().get(index - 1),
                            ExcelUtils.createCommentFormat());
                }

                sheet.addCell(colCell);
                sheet.addCell(comCell);

                index++;
            }

            baseNo++;

            // 以下の件数は問題ないことが確認されているものとする
            // ベースの数をレスポンスリストでまわす
            for (Map<String, String> map : base.getResList()) {

                // Every before row is written with no key or failure filtering. For example,
                // LINE_NO_KEY "3" gives the label "－3", but only if createTableExcel ran on this
                // map first.
                baseNo++;
                Label labelCell = new Label(0, baseNo, "－" + map.get(JoinTestConstants.LINE_NO_KEY), ExcelUtils.createSubtractFormat());
                sheet.addCell(labelCell);
                index = 1;
                for (String column : base.getColList()) {
                    Label resCell = new Label(index, baseNo, map.get(column), ExcelUtils.createSubtractFormat());
                    sheet.addCell(resCell);
                    index++;
                }
            }

        } catch (RowsExceededException e) {
            e.printStackTrace();
        } catch (WriteException e) {
            e.printStackTrace();
        }

        return baseNo;
    }

    /**
     * 過去実行との差分をExcel上に表示させる。
     * @param sheet 書き出しShett
     * @param base 基準
     * @param target 超えるべきやつ
     * @param baseNo 書き出し位置
     * @return
     */
    private static int getAdditionalExcelString(WritableSheet sheet, TableInformation base, TableInformation target,
            int baseNo) {
        // This case has only an after table: the caller passes the after table as base, so
        // everything here comes from it.
        try {

            // TABLE固定
            // 上段
            Label tCell = new Label(0, baseNo, ExcelUtils.TABLE_LINE, ExcelUtils.createLabelFormat());
            sheet.addCell(tCell);

            Label tnCell = new Label(1, baseNo, base.getTableName(), ExcelUtils.createTitleFormat());
            sheet.addCell(tnCell);

            Label tncCell = new Label(2, baseNo, base.getTableNameComment(), ExcelUtils.createTitleFormat());
            sheet.addCell(tncCell);

            baseNo++;

            // 下段
            // 0列目固定表示
            String[] title = {ExcelUtils.COLUMN_LINE, ExcelUtils.COMMENT_LINE};
            for (int index = 0; index < title.length; index++) {
                Label cell = new Label(0, baseNo + index, title[index], ExcelUtils.createLabelFormat());
                sheet.addCell(cell);
            }

            // カラムリスト
            int index = 1;
            for (String column : base.getColList()) {
                Label colCell = null;
                Label comCell = null;

                if (base.isIncludePKList(column)) {
                    // PKの場合
                    colCell = new Label(index, baseNo, column, ExcelUtils.createColumnFormatPk());
                    comCell = new Label(index, baseNo + 1, base.getComList().get(index - 1),
                            ExcelUtils.createCommentFormatPk());
                } else {
                    colCell = new Label(index, baseNo, column, ExcelUtils.createColumnFormat());
                    comCell = new Label(index, baseNo + 1, base.getComList().get(index - 1),
                            ExcelUtils.createCommentFormat());
                }

                sheet.addCell(colCell);
                sheet.addCell(comCell);

                index++;
            }

            baseNo++;
            // 以下の件数は問題ないことが確認されているものとする
            // ベースの数をレスポンスリストでまわす
            for (Map<String, String> map : base.getResList()) {

                // Each after row gets a bare "＋" label with no line number, and failure rows are
                // not filtered out.
                baseNo++;
                Label labelCell = new Label(0, baseNo, "＋", ExcelUtils.createAdditionalFormat());
                sheet.addCell(labelCell);
                index = 1;
                for (String column : base.getColList()) {
                    Label resCell = new Label(index, baseNo, map.get(column), ExcelUtils.createAdditionalFormat());
                    sheet.addCell(resCell);
                    index++;
                }
            }

        } catch (RowsExceededException e) {
            e.printStackTrace();
        } catch (WriteException e) {
            e.printStackTrace();
        }

        return baseNo;
    }
}
