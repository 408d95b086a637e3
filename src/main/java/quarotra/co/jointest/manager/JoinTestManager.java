/*
 * Drives a test cycle against the database: it records the tables' current state as an evidence
 * workbook, generates a data template workbook, reads screen data from it, writes prepared data to
 * the database, and later records before and after states together in the same evidence file.
 * Evidence files live under outputPath and data files under inputPath, both named from productId,
 * number and testCaseId, so those fields must be set first. Schema reading goes through
 * SchemaLoader, writing through SchemaWriter and workbook output through ExcelExporter.
 */
package quarotra.co.jointest.manager;

import java.io.File;
import java.io.FileOutputStream;
import java.net.URL;
import java.util.List;

import quarotra.co.jointest.common.JoinTestConstants;
import quarotra.co.jointest.database.exp.excel.ExcelExporter;
import quarotra.co.jointest.database.imp.excel.DataExcelImporter;
import quarotra.co.jointest.database.schema.SchemaLoader;
import quarotra.co.jointest.database.schema.SchemaWriter;
import quarotra.co.jointest.table.ScreenInformation;
import quarotra.co.jointest.table.TrialInformation;

public class JoinTestManager extends DataBaseManager {

    /**
     * DBの状態を証跡ファイルとして出力します.
     * 
     * @return "complete"
     * @throws Exception
     */
    public String checkBeforeStatus(String processMode) throws Exception {
        // Passing null as the after state makes the workbook start from a template rather than
        // from an existing evidence file.
        String fileName = createEvidenceFileName(productId, number, testCaseId);
        createEvidenceWorkBook(fileName, getCurrentTrialInfomation(), null);
        return JoinTestConstants.COMPLETE;
    }

    /**
     * 現時点での状態を取得する.
     */
    public TrialInformation getCurrentTrialInfomation() throws Exception {
        return SchemaLoader.invoke(dataSource, owner, tableIds, whereQLs);
    }

    public List<ScreenInformation> getScreenInformation() throws Exception {
        // Reads the same file name and folder that createTemplateFile writes, so a template
        // generated earlier is picked up here.
        String fileName = super.createDataFileName(productId, number, testCaseId);
        File input = new File(getFullFilePath(inputPath, fileName));
        DataExcelImporter imp = DataExcelImporter.createInstance(input);
        return imp.invoke();
    }

    /**
     * 証跡Excelを出力します.
     */
    public String checkDifference(TrialInformation before, TrialInformation after) throws Exception {
        // Needs the evidence file written earlier by checkBeforeStatus under outputPath; that file
        // is rebuilt in place with both states.
        String fileName = createEvidenceFileName(productId, number, testCaseId);
        createEvidenceWorkBook(fileName, before, after);
        return JoinTestConstants.COMPLETE;
    }

    /**
     * evidence workbook
     * 
     * @param fileName
     * @param before
     * @param after
     * @throws Exception
     */
    private void createEvidenceWorkBook(String fileName, TrialInformation before, TrialInformation after)
            throws Exception {

        ExcelExporter exp = ExcelExporter.createInstance(before, after);

        File input = null;

        // Before-only mode starts from the bundled classpath template when template is empty, and
        // otherwise from the given template path.
        if (after == null) {
            if (template.equals("")) {
                URL url = Thread.currentThread().getContextClassLoader().getResource(
                        JoinTestConstants.EVIDENCE_FILE_TEMPLATE);
                input = new File(url.toURI());

            } else {
                input = new File(template);
            }

        } else {
            // The existing evidence is moved aside to fileName + "_copy", e.g. "X.xls_copy", and
            // used as the input while the original name is rewritten.
            File copy = new File(getFullFilePath(outputPath, fileName + "_copy"));
            input = new File(getFullFilePath(outputPath, fileName));
            if (!input.exists()) {
                throw new Exception("エビデンスファイルが見つかりません");
            }
            input.renameTo(copy);
            input = copy;
        }

        checkDirectory(outputPath);

        File output = new File(getFullFilePath(outputPath, fileName));

        // Opening the stream creates or truncates the output file before the export begins.
        FileOutputStream out = new FileOutputStream(output);

        try {
            exp.invoke(out, input, outputPath, productId, number, testCaseId);

        } catch (Exception e) {
            e.printStackTrace();
            // On failure in before/after mode, the partial output is deleted and the copy renamed
            // back to the original name so the previous evidence returns, and the exception is
            // then rethrown.
            if (after != null) {
                // 処理前のエビデンスファイルを元に戻す
                out.close();
                output.delete();
                input.renameTo(output);
            }
            throw e;

        } finally {
            out.flush();
            out.close();
            // Deletes the working copy after success; after a restore the copy has already been
            // renamed away, so nothing is left to delete.
            if (after != null) {
                input.delete();
            }
        }

    }

    /**
     * create data workbook
     * 
     * @param fileName
     * @param header
     * @throws Exception
     */
    private void createDataWorkBook(String fileName, TrialInformation header) throws Exception {
        ExcelExporter exp = ExcelExporter.createInstance(header, null);
        URL url = Thread.currentThread().getContextClassLoader().getResource(
                JoinTestConstants.DATA_FILE_TEMPLATE);
        // Data workbooks always start from the bundled template, and the template field is not
        // consulted.
        File input = new File(url.toURI());

        checkDirectory(inputPath);
        File output = new File(getFullFilePath(inputPath, fileName));
        FileOutputStream out = new FileOutputStream(output);

        try {
            exp.invokeTemplate(out, input, inputPath, productId, number, testCaseId);
        } catch (Exception e) {
            e.printStackTrace();
            throw e;
        } finally {
            out.flush();
            out.close();
        }

    }

    /**
     * Excel内のデータをDBへ移送します.
     * 
     * @param info
     * @return 処理結果のリスト
     * @throws Exception
     */
    public List<String> prepareDatabase(TrialInformation info) throws Exception {
        return SchemaWriter.invoke(dataSource, info, owner);
    }

    /**
     * create prepareformat file
     * 
     * @return "complete"
     * @throws Exception
     */
    public String createTemplateFile() throws Exception {
        String fileName = createDataFileName(productId, number, testCaseId);
        createDataWorkBook(fileName, SchemaLoader.invokeNoData(dataSource, owner, tableIds, whereQLs));
        return JoinTestConstants.COMPLETE;
    }

    private String getFullFilePath(String outputPath, String fileName) {
        // Joins with the platform separator, e.g. "out" and "E.xls" give "out/E.xls" on Unix-like
        // systems.
        return outputPath + System.getProperty("file.separator") + fileName;
    }

}
