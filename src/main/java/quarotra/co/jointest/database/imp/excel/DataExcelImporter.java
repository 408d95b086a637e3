/*
 * Loads screen input data from a single workbook. createInstance sets the file, and invoke opens
 * the workbook and reads its input sheet through ExcelSheetReader.readScreenDataSheet. The
 * workbook is closed whether reading succeeds or fails. Any referenced workbooks are resolved
 * against the file's parent directory.
 */
package quarotra.co.jointest.database.imp.excel;

import java.io.File;
import java.io.IOException;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.List;

import jxl.Sheet;
import jxl.Workbook;
import jxl.read.biff.BiffException;

import quarotra.co.jointest.common.ExcelUtils;
import quarotra.co.jointest.table.ScreenInformation;

public final class DataExcelImporter {

	private File file;

	private DataExcelImporter() {
		super();
	}

	public static DataExcelImporter createInstance(File file) {
		DataExcelImporter tmp = new DataExcelImporter();
		tmp.setFilePath(file);
		return tmp;
	}


	/**
	 * Each caught exception is printed and rethrown unchanged. The finally block closes the
	 * workbook even when opening succeeded but reading failed.
	 */
	public List<ScreenInformation> invoke() throws Exception {
		Workbook book = null;
		try {
			book = Workbook.getWorkbook(file);
			Sheet sheet = book.getSheet(ExcelUtils.SHEET_NAME_INPUT);
			List<ScreenInformation> list =  ExcelSheetReader.readScreenDataSheet(sheet,file.getParent(),getLoadingList());
			return list;
		} catch (BiffException e) {
			e.printStackTrace();
			throw e;
		} catch (IOException e) {
			e.printStackTrace();
			throw e;
		} catch (ParseException e) {
			e.printStackTrace();
			throw e;
		} catch (Exception e) {
			e.printStackTrace();
			throw e;
		}finally{
			if(book!=null)
			book.close();
		}
	}

	public File getFilePath() {
		return file;
	}

	public void setFilePath(File file) {
		this.file = file;
	}

	/**
	 * Builds a fresh list on each call, seeded with the parent directory path. The reader extends
	 * it with each referenced file it opens.
	 */
	private List<String> getLoadingList(){
		List<String> list = new ArrayList<String>();
		list.add(0,file.getParent());
		return list;
	}
}
