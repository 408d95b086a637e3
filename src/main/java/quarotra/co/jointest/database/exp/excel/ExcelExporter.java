/*
 * Copies an Excel template into a writable workbook on the given stream, fills named sheets from
 * the stored before and after snapshots, and writes the result. createInstance sets both
 * snapshots. invoke then branches on whether the after snapshot is null: a before-only run fills
 * the before-DB and capture sheets, and otherwise the after-DB, diff and capture sheets are
 * filled. getSheet reuses a sheet by name or appends it. createCaptureSheet places PNG screenshots
 * chosen by file-name prefix. invokeTemplate fills only a prepare sheet, and only for before-only
 * data.
 */
package quarotra.co.jointest.database.exp.excel;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

import jxl.Workbook;
import jxl.WorkbookSettings;
import jxl.write.Label;
import jxl.write.WritableImage;
import jxl.write.WritableSheet;
import jxl.write.WritableWorkbook;
import jxl.write.WriteException;

import quarotra.co.jointest.common.ExcelUtils;
import quarotra.co.jointest.common.JoinTestUtils;
import quarotra.co.jointest.database.exp.AbstractExporter;
import quarotra.co.jointest.table.TrialInformation;

/**
 * エクセルファイルを生成するクラス
 */
public final class ExcelExporter extends AbstractExporter {

	/**
	 * The private constructor leaves createInstance as the only way to get an instance with both
	 * snapshots set.
	 */
	private ExcelExporter() {

	}

	/**
	 * @param beforeInfo 画面表示用に使用した前話結果オブジェクト
	 * @param afterInfo 画面表示用に使用した後処理結果オブジェクト
	 * @return インスタンス
	 */
	public static ExcelExporter createInstance(final TrialInformation beforeInfo, final TrialInformation afterInfo) {
		// Either argument may be null, and a null afterInfo selects the before-only branch in
		// invoke.
		ExcelExporter tmp = new ExcelExporter();
		tmp.setAfterInfo(afterInfo);
		tmp.setBeforeInfo(beforeInfo);

		return tmp;
	}

	/**
	 * @param os OutputStream
	 * @param input 入力ファイル
	 * @param outputPath 出力先パス
	 * @param productId 連携対象のシステム名
	 * @param screenId 画面ID name属性などから設定されるもの
	 * @param testCaseId テストケースID
	 * @exception Exception Throwable
	 */
	public void invoke(final OutputStream os, final File input, final String outputPath, final String productId, final String screenId, final String testCaseId)
	throws Exception {

		FileInputStream in = null;
		try {
			final WorkbookSettings ws = ExcelUtils.createWorkbookSettings();
			WritableWorkbook workbook = null;
			try {
				// The template is read from the input file and copied into a new workbook bound to
				// os, so the template file itself is not modified and can be closed right after
				// the copy.
				final Workbook template = Workbook.getWorkbook(input);
				workbook = Workbook.createWorkbook(os, template, ws);
				template.close();
			} catch (IOException e) {
				e.printStackTrace();
				throw e;
			}


			// --------------
			// 実行時設定DB
			// --------------
			ExcelSheetCreater.createSettingParamSheet(getSheet(workbook, ExcelUtils.SHEET_NAME_SET), this.getBeforeInfo(),
					this.getAfterInfo(), productId, screenId, testCaseId);

			// The settings sheet above is filled in both cases, and only this null check decides
			// which DB and capture sheets follow.
			if (this.getAfterInfo() == null) {

				ExcelSheetCreater.createDBExcel(getSheet(workbook, ExcelUtils.SHEET_NAME_BEF), this.getBeforeInfo());

				// ---------------
				// 画面キャプチャ
				// ---------------
				createCaptureSheet(getSheet(workbook, ExcelUtils.SHEET_NAME_CAP), ExcelUtils.CAP_BASE_BEF, outputPath,
						JoinTestUtils.createBaseFileName(productId, screenId, testCaseId));
			} else if (this.getAfterInfo() != null) {
				// --------------
				// 処理後DB
				// --------------
				ExcelSheetCreater.createDBExcel(getSheet(workbook, ExcelUtils.SHEET_NAME_AFT), this.getAfterInfo());

				// --------------
				// 差分表示
				// --------------
				ExcelSheetCreater.createDiffDB(getSheet(workbook, ExcelUtils.SHEET_NAME_DIF), this.getBeforeInfo(), this.getAfterInfo());

				// ---------------
				// 画面キャプチャ
				// ---------------
				createCaptureSheet(getSheet(workbook, ExcelUtils.SHEET_NAME_CAP), ExcelUtils.CAP_BASE_AFT, outputPath,
						JoinTestUtils.createBaseFileName(productId, screenId, testCaseId));
			}

			// Nothing reaches os until write, and close must come after it to finish the workbook.
			workbook.write();
			workbook.close();

			// Only the screenshot named exactly as the base name plus .png is deleted; other
			// prefixed PNGs placed on the sheet stay on disk, and a missing file makes delete
			// return false without throwing.
			final File png = new File(outputPath + System.getProperty("file.separator")
					+ JoinTestUtils.createBaseFileName(productId, screenId, testCaseId) + ".png");
			if (png != null) {
				png.delete();
			}

		} catch (IOException e) {
			e.printStackTrace();
			throw e;
		} catch (WriteException e) {
			e.printStackTrace();
			throw e;
		} catch (Exception e) {
			e.printStackTrace();
			throw e;
		} finally {
			try {
				if (in != null) {
					in.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
				throw e;
			}

		}
	}


	/**
	 * @param os OutputStream
	 * @param input 入力ファイル
	 * @param outputPath 出力先パス
	 * @param productId 連携対象のシステム名
	 * @param screenId 画面ID name属性などから設定されるもの
	 * @param testCaseId テストケースID
	 * @exception Exception Throwable
	 */
	public void invokeTemplate(final OutputStream os, final File input, final String outputPath, final String productId, final String screenId, final String testCaseId)
	throws Exception {

		FileInputStream in = null;
		try {
			final WorkbookSettings ws = ExcelUtils.createWorkbookSettings();
			WritableWorkbook workbook = null;
			try {
				final Workbook template = Workbook.getWorkbook(input);
				workbook = Workbook.createWorkbook(os, template, ws);
				template.close();
			} catch (IOException e) {
				e.printStackTrace();
				throw e;
			}



			// When after-info is present, the template is written back unchanged, with no sheet
			// filled.
			if (this.getAfterInfo() == null) {

				ExcelSheetCreater.createDBExcel(getSheet(workbook, ExcelUtils.SHEET_NAME_PREPARE), this.getBeforeInfo());

			}

			workbook.write();
			workbook.close();


		} catch (IOException e) {
			e.printStackTrace();
			throw e;
		} catch (WriteException e) {
			e.printStackTrace();
			throw e;
		} catch (Exception e) {
			e.printStackTrace();
			throw e;
		} finally {
			try {
				if (in != null) {
					in.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
				throw e;
			}

		}
	}

	/**
	 * An existing sheet is returned as is; otherwise one is appended at the index equal to the
	 * current sheet count, so with 3 sheets the new one gets index 3, the last position.
	 */
	private WritableSheet getSheet(final WritableWorkbook workbook, final String sheetName) {
		WritableSheet sheet = workbook.getSheet(sheetName);
		if (sheet == null) {
			sheet = workbook.createSheet(sheetName, workbook.getSheetNames().length);
		}
		return sheet;
	}

	private void createCaptureSheet(final WritableSheet capSheet, final int line, final String path
			, final String prefix) throws  Exception {

		// The prefix is the base file name, so a base of A_B_C matches both A_B_C.png and
		// A_B_C_2.png.
		final List<String> fileNames = getTargetPngFiles(path, prefix);

		if ((fileNames != null) && (fileNames.size() > 0)) {
			for (String fileName : fileNames) {
				File png = new File(path + System.getProperty("file.separator") + fileName);

				// 既に配置されている画像を取り除く
				if (line == ExcelUtils.CAP_BASE_BEF) {
					final int num = capSheet.getNumberOfImages();
					if (num == 1) {
						capSheet.removeImage(capSheet.getImage(0));
					}
				} else if (line == ExcelUtils.CAP_BASE_AFT) {
					final int num = capSheet.getNumberOfImages();
					if (num == 2) {
						capSheet.removeImage(capSheet.getImage(1));
					}
				}

				// The image starts one row below the label row, so the label at row line heads its
				// screenshot.
				WritableImage image = new WritableImage(ExcelUtils.CAP_BASE_LEFT, line + 1, ExcelUtils.CAP_WIDTH, ExcelUtils.CAP_HEIGHT, png);
				Label labelCell = new Label(0, line, ExcelUtils.getCaptureLabelName(line), ExcelUtils.createTitleFormat());
				capSheet.addCell(labelCell);
				capSheet.addImage(image);
			}
		}

	}


	private List<String> getTargetPngFiles(final String dirPath, final String prefix) {
		final String suffix = ".png";

		File file = new File(dirPath);

		// File.list returns null when the path is not a readable directory, and that gives an
		// empty result.
		final String[] list = file.list();
		List<String> result = new ArrayList<String>();

		if (list != null && list.length > 0) {
			for (int i = 0; i < list.length; i++) {
				if (list[i].startsWith(prefix)) {
					// The match ignores case and may fall anywhere in the name, so both x.PNG and
					// x.png.bak pass.
					if (list[i].toUpperCase()
							.indexOf(this.getTargetString(suffix).toUpperCase()) > -1) {
						result.add(list[i]);
					}
				}
			}
		}

		return result;
	}

	/**
	 * A null or empty base is returned unchanged; otherwise it is trimmed and its newlines are
	 * removed, so ".png" comes back as it is.
	 */
	private String getTargetString(final String base) {
		if (base == null || base.length() == 0) {
			return base;
		}
		final StringBuffer buffer = new StringBuffer(base.trim());
		return buffer.toString().replaceAll("\n", "");
	}

}
