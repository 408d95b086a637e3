/*
 * Parses sheets of jxl workbooks into result tables, configuration values and screen field values.
 * Both sheet parsers first look for a reference cell naming another .xls in the same directory,
 * then open and parse that workbook recursively. A shared list of opened paths guards against
 * reference loops. Result sheets are scanned row by row for table, column, comment and data rows
 * up to an end marker, while screen sheets are scanned for field-name rows followed by value rows.
 */
package quarotra.co.jointest.database.imp.excel;

import java.io.File;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import jxl.Cell;
import jxl.Sheet;
import jxl.Workbook;
import jxl.format.Colour;

import quarotra.co.jointest.common.ExcelUtils;
import quarotra.co.jointest.common.JoinTestConstants;
import quarotra.co.jointest.common.Messages;
import quarotra.co.jointest.table.ScreenInformation;
import quarotra.co.jointest.table.TableInformation;
import quarotra.co.jointest.table.TrialInformation;

public class ExcelSheetReader {
	/**
	 * The referenced workbook's prepare sheet is parsed first and merged into info, so its tables
	 * come before this sheet's own. nestFile is mutated by checkAlreadyLoading and shared across
	 * the whole recursion.
	 */
	public static TrialInformation  readResultSheet(Sheet sheet,String dirPath,List<String> nestFile) throws Exception {

		if(sheet == null){
			return null;
		}

		TrialInformation info = new TrialInformation();
		int cnt = 0;
		String fileName = getRefWorkBook(sheet);

		if(fileName!=null && fileName.length() >0){
			String filePath = dirPath+System.getProperty("file.separator")+fileName;
			System.out.println("Data from : "+filePath);
			if(!checkAlreadyLoading(nestFile,filePath)){
				throw new Exception(Messages.REF_FILE_LOOP_ERROR+"\n"+getNestString(nestFile,filePath));
			}else{
				 Workbook book = null;
				 try{
					File file = new File(filePath);
					book = Workbook.getWorkbook(file,ExcelUtils.createWorkbookSettings());
					Sheet tmpSheet = book.getSheet(ExcelUtils.SHEET_NAME_PREPARE);
					TrialInformation tmpInfo = readResultSheet(tmpSheet, dirPath,nestFile);
					info.addTrialInformation(tmpInfo);
					book.close();
				 }catch(Exception e){
					e.printStackTrace();
					if(book!=null)
					book.close();
					throw e;
				 }
			}
		}

		// Outer scan: rows before a table marker, blank rows included, are skipped, and an end
		// marker in column 0 stops the scan.
		while(cnt<sheet.getRows()){

			Cell[] cells = sheet.getRow(cnt);

			if( cells == null || cells.length==0){
				if(cnt<sheet.getRows()){
					cnt++;
					continue;
				}else{
					break;
				}
			}

			if(ExcelUtils.END_LINE.equals(cells[0].getContents())){
				break;
			}
			if(ExcelUtils.TABLE_LINE.equals(cells[0].getContents())){
				// A table block is the marker row (name in column 1, optional comment in column
				// 2), then a column row, then a comment row. cnt advances past both of those rows
				// whether or not they carry their markers.
				TableInformation table = new TableInformation(cells[1].getContents(),"","");
				if(cells.length>2){
					table.setTableNameComment(cells[2].getContents());
					System.out.println(cells[1].getContents()+":"+cells[2].getContents());
				}
				cnt++;
				Cell[] columns = sheet.getRow(cnt);
				if(ExcelUtils.COLUMN_LINE.equals(columns[0].getContents())){
					table.setColList(getCellList(columns));
					// Column cells with a red font are collected separately as the constraint
					// list.
					table.setConsList(getCellListForPKFont(columns));
				}
				cnt++;
				Cell[] comments = sheet.getRow(cnt);
				if(ExcelUtils.COMMENT_LINE.equals(comments[0].getContents())){
					List<String> list = getCellList(comments);
					table.setComList(list);
				}

				List<String> colList = table.getColList();
				List<Map<String, String>> resultList = new ArrayList<Map<String,String>>();
				boolean isTable = true;
				cnt++;
				// Data rows continue until a table marker, an end marker or the end of the sheet.
				// Rows with an empty column 0 match no branch and are skipped.
				while(isTable && cnt<sheet.getRows()){
					Cell[] results = sheet.getRow(cnt++);
					if( results == null || results.length == 0 ){
						continue;
					}
					if(results[0].getContents()!=null&&results[0].getContents().length() >0 &&
							!ExcelUtils.TABLE_LINE.equals(results[0].getContents()) &&!ExcelUtils.END_LINE.equals(results[0].getContents())){
						Map<String,String> map = new LinkedHashMap<String,String>();
						for(int i =0;i<colList.size();i++){
							// Column i of colList takes the cell at index i+1, and a missing or
							// empty cell becomes null. With columns [ID, NAME] and a row
							// ["x","1"], the map is {ID=1, NAME=null}.
							String value = (i+1 >= results.length || "".equals(results[i+1].getContents()))?null:results[i+1].getContents();
							map.put(colList.get(i),value );
						}
						resultList.add(resultList.size(),map);
					}else if(ExcelUtils.TABLE_LINE.equals(results[0].getContents())){
						table.setResList(resultList);
						info.addTableInfoList(table);
						isTable = false;
						// Steps back so the outer loop reads this table marker row as the start of
						// the next table.
						cnt--;
					}else if(ExcelUtils.END_LINE.equals(results[0].getContents())){
						table.setResList(resultList);
						info.addTableInfoList(table);
						// An end marker finishes both the current table and the whole sheet.
						return info;
					}
				}
				// Reached when the sheet ran out of rows inside a table, which still keeps the
				// rows it collected.
				if(isTable){
					table.setResList(resultList);
					info.addTableInfoList(table);
				}
			}else if(cnt<sheet.getRows()){
				cnt++;
				continue;
			}
		}

		return info;
	}

	/**
	 * Lists each loaded path with a 1-based index, then appends the repeated target. For [a.xls,
	 * b.xls] and target a.xls, the text starts "[1]a.xls\n[2]b.xls\n".
	 */
	private static String getNestString(List<String> list,String target){

		StringBuffer buffer = new StringBuffer();
		int index = 1;
		for(String fileName:list){
			buffer.append("["+(index++)+"]"+fileName+"\n");
		}
		buffer.append("･･･\n\n");
		buffer.append(target+"が2回呼び出されたので、処理を中断します");

		return buffer.toString();
	}

	// Returns false if the target was already loaded (circular reference); otherwise records it
	private static boolean checkAlreadyLoading(List<String> list,String target){

		for(String fileName:list){
			if(fileName.equals(target)){
				return false;
			}
		}
		// Recording the path here lets a nested call detect a later reference back to it. Entries
		// are never removed, so a path can be loaded only once per list.
		list.add(target);
		return true;
	}

	// A cell "REF <name>" in the first column of row 6 refers to the workbook <name>.xls
	private static String getRefWorkBook(Sheet sheet){

		String refName = null;
		if(ExcelUtils.REF_CELL_HEIGHT<sheet.getRows()){
			Cell[] row = sheet.getRow(ExcelUtils.REF_CELL_HEIGHT);
			if(row !=null && row.length > 0){
				Cell cell = sheet.getCell(0,ExcelUtils.REF_CELL_HEIGHT);
				if(cell !=null && cell.getContents() !=null && cell.getContents().length()>0){
					String content = cell.getContents();
					if(content.trim().startsWith(ExcelUtils.REF_CELL_PREFIX)){
						// The text after the prefix length is trimmed and given the .xls
						// extension.
						String id = content.substring(ExcelUtils.REF_CELL_PREFIX.length());
						refName = id.trim()+".xls";
					}
				}
			}
		}
		return refName;
	}
	/**
	 * Reads three consecutive rows in column index 5, starting at baseLine+2. The first is the
	 * process date, parsed with DATE_TEMPLATE, which throws ParseException if it does not match.
	 * The next two are the table id and the condition.
	 */
	public static void readConfigSheet(Sheet sheet,TrialInformation info,int baseLine) throws ParseException{

		Cell dateCell = sheet.getCell(5,baseLine+2);
		SimpleDateFormat sdf = new SimpleDateFormat(JoinTestConstants.DATE_TEMPLATE);
		info.setProccessDate(sdf.parse(dateCell.getContents()));

		Cell tabCell = sheet.getCell(5,baseLine+2+1);
		info.setTableId(tabCell.getContents());

		Cell conditionCell = sheet.getCell(5,baseLine+2+2);
		info.setCondition(conditionCell.getContents());

	}


	/**
	 * When the sheet references another workbook, the result is entirely that workbook's input
	 * sheet, parsed recursively, and this sheet's own rows are not read.
	 */
	public static List<ScreenInformation> readScreenDataSheet(Sheet sheet,String dirPath,List<String> nestFile)throws Exception {

		if(sheet == null){
			return null;
		}

		String refFile = getRefWorkBook(sheet);
		if(refFile!=null && refFile.length() > 0){
			String filePath = dirPath+System.getProperty("file.separator")+refFile;
			System.out.println("Data from : "+filePath);
			if(checkAlreadyLoading(nestFile,filePath)){
				 Workbook book = null;
				 try{
					File file = new File(filePath);
					book = Workbook.getWorkbook(file,ExcelUtils.createWorkbookSettings());
					Sheet tmpSheet = book.getSheet(ExcelUtils.SHEET_NAME_INPUT);
					List<ScreenInformation> list = readScreenDataSheet(tmpSheet, dirPath,nestFile);
					book.close();
					return list;
				 }catch(Exception e){
					e.printStackTrace();
					if(book!=null)
					book.close();
					throw e;
				 }
			}else{
					throw new Exception(Messages.REF_FILE_LOOP_ERROR+"\n"+getNestString(nestFile,filePath));
			}
		}else{

			List<ScreenInformation> list = new ArrayList<ScreenInformation>();
			int cnt=0;
			while(cnt<sheet.getRows()){

				Cell[] cells = sheet.getRow(cnt);
				if( cells == null || cells.length==0){
					cnt++;
					continue;
				}
				if(ExcelUtils.END_LINE.equals(cells[0].getContents())){
					break;
				}else if(ExcelUtils.CELL_NAME_FIELD.equals(cells[0].getContents())){
					// Each field row pairs its cells from index 1 on with the value rows that
					// follow it.
					Cell[] fields = cells;
					Cell[] values;
					while(true){
						cnt++;

						// Past the last row, an empty array ends the block the same way a blank
						// row does.
						values = cnt < sheet.getRows() ? sheet.getRow(cnt) : new Cell[0];

						if(values.length == 0){
							break;
						}else if(values[0].getContents().equals("-")){
							for(int i=1;i<fields.length;i++){
								ScreenInformation info = new ScreenInformation();
								info.setFieldName(fields[i].getContents());
								info.setFieldValue(i < values.length ? values[i].getContents() : "");
								list.add(info);
							}
						}else if(values[0].getContents().startsWith(ExcelUtils.CELL_NAME_DETAIL)){
							for(int i=1;i<fields.length;i++){
								ScreenInformation info = new ScreenInformation();
								// Detail rows prefix each field with the contents of column 0,
								// giving names of the form "<column 0>.name".
								info.setFieldName(values[0].getContents() +"."+fields[i].getContents());
								info.setFieldValue(i < values.length ? values[i].getContents() : "");
								list.add(info);
							}
						}else{
							break;
						}
					}
				}
				// This also steps past the row that ended a field block.
				cnt++;
			}
			return list;
		}
	}

	private static List<String> getCellList(Cell[] cells){
		List<String> list = new ArrayList<String>();
		// Starts at index 1 to skip the marker column, and drops empty cells.
		for(int i = 1;i<cells.length;i++){
			String value = cells[i].getContents();
			if(value == null || value.length() ==0 )
				continue;
			list.add(cells[i].getContents());
		}
		return list;
	}
	private static List<String> getCellListForPKFont(Cell[] cells){
		List<String> list = new ArrayList<String>();
		for(int i = 1;i<cells.length;i++){
			if(Colour.RED.equals(cells[i].getCellFormat().getFont().getColour()))
				list.add(cells[i].getContents());
		}
		return list;
	}

}
