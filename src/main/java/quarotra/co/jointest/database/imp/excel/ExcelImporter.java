/*
 * Reads test results from a workbook at outputPath/fileName. invoke() returns the trial from the
 * before sheet, enriched with date, table id and condition from the settings sheet, followed by
 * the trial from the after sheet. invoke(target) reads one named sheet instead. Each read gets a
 * new tracking list seeded with this workbook's own path, so a reference chain that leads back to
 * it is reported as a loop.
 */
package quarotra.co.jointest.database.imp.excel;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import jxl.Sheet;
import jxl.Workbook;

import quarotra.co.jointest.common.ExcelUtils;
import quarotra.co.jointest.database.imp.AbstractImporter;
import quarotra.co.jointest.table.TrialInformation;

public final class ExcelImporter extends AbstractImporter {


	private String outputPath;

	private String filePath;

	private String fileName;

	private ExcelImporter(){
	}

	public static ExcelImporter createInstance(String outputPath,String fileName){

		ExcelImporter tmp = new ExcelImporter();
		tmp.setOutputPath(outputPath);
		tmp.setFileName(fileName);
		// For example, outputPath "out" and fileName "r.xls" give "out/r.xls" where the separator
		// is "/".
		tmp.setFilePath(outputPath+System.getProperty("file.separator")+fileName);
		return tmp;
	}

	/**
	 * Returns an empty list when the file is absent. A missing before or after sheet makes the
	 * reader return null and is not added, so the list holds zero, one or two trials.
	 */
	public List<TrialInformation> invoke() throws Exception{

		List<TrialInformation> list = new ArrayList<TrialInformation>();
		Workbook book = null;
		try{

		  File f = new File(filePath);
		  TrialInformation trial;
			if(f!=null&&f.exists()){
				book = Workbook.getWorkbook(f);
				Sheet sheet = book.getSheet(ExcelUtils.SHEET_NAME_BEF);
				trial = ExcelSheetReader.readResultSheet(sheet,outputPath,getLoadingList());
				if(trial!=null){
					// Only the before trial receives the settings-sheet values.
					ExcelSheetReader.readConfigSheet(book.getSheet(ExcelUtils.SHEET_NAME_SET),trial,ExcelUtils.CNF_BASE_LINE);
					list.add(trial);
				}
				sheet = book.getSheet(ExcelUtils.SHEET_NAME_AFT);
				trial = ExcelSheetReader.readResultSheet(sheet,outputPath,getLoadingList());
				if(trial!=null)
					list.add(trial);
			}

		}catch(Exception e){
				e.printStackTrace();
				throw e;
		}finally{
			if(book!=null){
				book.close();
			}
		}

		return list;
	}
	private List<String> getLoadingList(){
		List<String> list = new ArrayList<String>();
		list.add(0,filePath);
		return list;
	}
	/**
	 * Returns null when the file is absent or the named sheet is missing. The workbook is closed
	 * on both the normal and the exception path.
	 */
	public TrialInformation invoke(String target) throws Exception{

		Workbook book = null;
		TrialInformation trial = null;
		try{
		  File f = new File(filePath);
			if(f!=null&&f.exists()){
				book = Workbook.getWorkbook(f);

				Sheet sheet = book.getSheet(target);
				trial = ExcelSheetReader.readResultSheet(sheet,outputPath,getLoadingList());
			}
			if(book!=null)
				book.close();
			return trial;
		}catch(Exception e){
				e.printStackTrace();
				if(book!=null)
					book.close();
				throw e;
		}
	}
	public boolean exsists(){

		File f = new File(filePath);

		return f.exists();

	}

	public String getFilePath() {
		return filePath;
	}

	public void setFileName(String fileName) {
		this.fileName = fileName;
	}

	public String getFileName() {
		return fileName;
	}

	public void setOutputPath(String outputPath) {
		this.outputPath = outputPath;
	}

	public String getOutputPath() {
		return outputPath;
	}

	/**
	 * Replaces the path built in createInstance without changing outputPath or fileName.
	 */
	public void setFilePath(String filePath) {
		this.filePath = filePath;
	}

}
