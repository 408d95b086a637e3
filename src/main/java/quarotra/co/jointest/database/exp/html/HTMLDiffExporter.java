/*
 * Builds one HTML fragment that compares two trial snapshots table by table. invoke indexes the
 * before and after table lists by table name and keeps every name from either side in first-seen
 * order. It then hands each name to HTMLTableCreater as a diff block, a removal-only block or an
 * addition-only block. Instances come only from createInstance, which sets both snapshots before
 * invoke reads them.
 */
package quarotra.co.jointest.database.exp.html;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import quarotra.co.jointest.database.exp.AbstractExporter;
import quarotra.co.jointest.table.TableInformation;
import quarotra.co.jointest.table.TrialInformation;

/**
 * HTMLでのExport(差分)を提供するクラス
 *
 */
public final class HTMLDiffExporter extends AbstractExporter {

    /**
     * デフォルトコンストラクタ
     */
    private HTMLDiffExporter() {
    }

    /**
     * インスタンスの作成
     *
     * @param beforeInfo
     * @param afterInfo
     * @return HTML差分エクスポートクラス
     */
    public static HTMLDiffExporter createInstance(TrialInformation beforeInfo, TrialInformation afterInfo) {
        // The constructor is private, so this factory is how instances are made; both snapshots
        // must be set here because invoke reads them through the inherited getters.
        HTMLDiffExporter tmp = new HTMLDiffExporter();
        tmp.setAfterInfo(afterInfo);
        tmp.setBeforeInfo(beforeInfo);
        return tmp;
    }

    /**
     * 差分HTML構築処理
     */
    public String invoke() {
        StringBuffer result = new StringBuffer();
        Map<String, TableInformation> map1 = new LinkedHashMap<String, TableInformation>();
        Map<String, TableInformation> map2 = new LinkedHashMap<String, TableInformation>();
        List<String> tableNameList = new ArrayList<String>();
        // Before is indexed first, so its tables lead the name list and after-only tables follow.
        // For example, before [A, B] and after [B, C] give [A, B, C], rendered as A removed, B
        // diffed and C added.
        checkTargetInfomation(map1, this.getBeforeInfo(), tableNameList);
        checkTargetInfomation(map2, this.getAfterInfo(), tableNameList);
        for (String tableName : tableNameList) {
            TableInformation table1 = map1.get(tableName);
            TableInformation table2 = map2.get(tableName);
            // Every listed name came from at least one map, so when table1 is null the final else
            // branch always has a table2.
            if (table1 != null && table2 != null) {
                // 両方に存在する場合
                result.append(HTMLTableCreater.createDiffString(table1, table2));
            } else if (table2 == null) {
                // 削除のみ利用
                result.append(HTMLTableCreater.getSubtractString(table1));
            } else {
                // 追加のみ利用
                result.append(HTMLTableCreater.getAdditionalString(table2));
            }
        }
        return result.toString();
    }

    /**
     * table設定処理
     * @param map
     * @param info
     * @param tableNameList
     */
    private void checkTargetInfomation(Map<String, TableInformation> map, TrialInformation info,
            List<String> tableNameList) {
        // A repeated table name inside one snapshot overwrites the earlier map entry, so the last
        // table with that name is rendered. The linear scan below keeps each name once across both
        // snapshots.
        for (int i = 0; i < info.getTableInfoList().size(); i++) {
            map.put(info.getTableInfoList().get(i).getTableName(),
                    info.getTableInfoList().get(i));
            boolean tableFlg = false;
            for (String tableName : tableNameList) {
                if (tableName.equals(info.getTableInfoList().get(i).getTableName())) {
                    tableFlg = true;
                }
            }
            if (tableFlg == false) {
                // Inserting at index size appends, which keeps first-seen order.
                tableNameList.add(tableNameList.size(), info.getTableInfoList().get(i).getTableName());
            }
        }
    }
}
