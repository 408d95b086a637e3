/*
 * Holds the sheet names, marker strings and layout numbers shared by the Excel evidence code, and
 * builds jxl workbook settings and cell formats. Each format factory makes a new font in the
 * common face at size 10, or 15 for the title. It then styles the font, wraps it in a new
 * WritableCellFormat and, for every format but the title, adds thin borders on four sides through
 * setBorder. On WriteException a factory prints the stack trace and returns whatever format it
 * had: null if construction failed, otherwise a partly styled one.
 */
package quarotra.co.jointest.common;

import java.util.Locale;

import jxl.WorkbookSettings;
import jxl.format.Border;
import jxl.format.BorderLineStyle;
import jxl.format.Colour;
import jxl.write.WritableCellFormat;
import jxl.write.WritableFont;
import jxl.write.WriteException;

/** Execlデータファイル出力処理のためのクラスです。
 *
 *
 */
public final class ExcelUtils {

  /**
   * Font face name passed to WritableFont.createFont by every format factory below.
   */
  public static final String COMMON_FONT = "ＭＳ Ｐゴシック";

  // sheetの名前
  public static final String SHEET_NAME_PREPARE = "事前データ";
  /**
   * Sheet names; together with SHEET_NAME_PREPARE above, these are the names EvidenceGeneratorImpl
   * passes on, for example SHEET_NAME_BEF to checkBeforeStatus.
   */
  public static final String SHEET_NAME_SET = "実行時設定";
  public static final String SHEET_NAME_BEF = "処理前";
  public static final String SHEET_NAME_AFT = "処理後";
  public static final String SHEET_NAME_DIF = "差分";
  public static final String SHEET_NAME_CAP = "画面キャプチャ";
  public static final String SHEET_NAME_INPUT = "画面入力データ";

  //定義名退避用セル名
  public static final String REF_LINE = "REF";
  /**
   * Row marker texts; REF_LINE holds the same text as REF_CELL_PREFIX below, so changing one does
   * not change the other.
   */
  public static final String END_LINE = "END";
  public static final String TABLE_LINE = "TABLE";
  public static final String COLUMN_LINE = "COLUMN";
  public static final String COMMENT_LINE = "項目名";
  public static final String RESULT_LINE = "RECORD";

  //定義名退避用セル名
  public static final String CELL_NAME_FIELD = "フィールド";
  public static final String CELL_NAME_DETAIL = "detail";

  // 定数
  private static final int FONT_SIZE_DEFAULT = 10;
  /**
   * Point sizes: 10 for every format except the title, which uses 15.
   */
  private static final int FONT_SIZE_HEAD = 15;
  /**
   * Capture layout numbers; CAP_BASE_BEF and CAP_BASE_AFT are the only rows getCaptureLabelName
   * recognises, each paired with the label declared after it.
   */
  public static final int CAP_WIDTH = 35;
  public static final int CAP_HEIGHT = 35;
  public static final int CAP_BASE_LEFT = 1;
  public static final int CAP_BASE_BEF = 8;
  public static final String CAP_BEF_LABEL = "■ 処理前画面キャプチャ";
  public static final int CAP_BASE_AFT = 52;
  public static final String CAP_AFT_LABEL = "■ 処理後画面キャプチャ";
  public static final int CNF_MRG_SIZE = 5;
  public static final int CNF_BASE_HEIGHT = 5;
  public static final int CNF_BASE_LINE = 11;
  /**
   * Returned by getCaptureLabelName for any row other than the two capture base rows.
   */
  public static final String TITLE_NOT_FOUND = "title not found";
  public static final int REF_CELL_HEIGHT = 5;
  public static final String REF_CELL_PREFIX = "REF";


  /**
   * エビデンスのレイアウトで行番号からラベルを取得する
   * @param line
   * @return
   */
  public static String getCaptureLabelName(int line) {
    // Maps a row to its capture heading: 8 gives the before label, 52 gives the after label, and
    // any other value, such as 9, gives TITLE_NOT_FOUND.
    if (CAP_BASE_BEF == line) {
      return CAP_BEF_LABEL;
    } else if (CAP_BASE_AFT == line) {
      return CAP_AFT_LABEL;
    }
    return TITLE_NOT_FOUND;
  }

  /**
   * コンストラクタを隠蔽
   */
  private ExcelUtils(){
  }

  // 罫線制御
  private static void setBorder(WritableCellFormat format) throws WriteException {
    // Thin lines on all four edges; every factory but createTitleFormat calls this after its other
    // styling.
    format.setBorder(Border.TOP, BorderLineStyle.THIN);
    format.setBorder(Border.BOTTOM, BorderLineStyle.THIN);
    format.setBorder(Border.LEFT, BorderLineStyle.THIN);
    format.setBorder(Border.RIGHT, BorderLineStyle.THIN);
  }

  /**
   * ワークブック設定の初期値を取得する
   * @return ワークブック設定にセットした値
   */
  public static WorkbookSettings createWorkbookSettings() {
    // Each call returns a fresh settings object with a Japanese locale, Windows-31J text encoding,
    // drawings left enabled and garbage collection requests from jxl turned off.
    WorkbookSettings ws = new WorkbookSettings();
    ws.setLocale(new Locale("ja", "JP"));
    ws.setEncoding("Windows-31J");
    ws.setDrawingsDisabled(false);
    ws.setGCDisabled(true);

    return ws;
  }

  /**
   * Bold blue heading at size 15 with no border; a WriteException from the font setters leaves the
   * result null.
   */
  public static WritableCellFormat createTitleFormat() {
    WritableFont.FontName fontName = WritableFont.createFont(COMMON_FONT);
    WritableFont font = new WritableFont(fontName, FONT_SIZE_HEAD);
    WritableCellFormat format = null;
    try {
      font.setBoldStyle(WritableFont.BOLD);
      font.setColour(Colour.BLUE);
      format = new WritableCellFormat(font);
    } catch (WriteException e) {
      e.printStackTrace();
    }
    return format;
  }

  /**
   * Light orange header cell; if setBackground or setBorder throws, the format already built is
   * returned without the remaining styling.
   */
  public static WritableCellFormat createColumnFormat() {
    WritableFont.FontName fontName = WritableFont.createFont(COMMON_FONT);
    WritableFont font = new WritableFont(fontName, FONT_SIZE_DEFAULT);
    WritableCellFormat format = null;
    try {
      format = new WritableCellFormat(font);
      format.setBackground(Colour.LIGHT_ORANGE);
      setBorder(format);
    } catch (WriteException e) {
      e.printStackTrace();
    }
    return format;
  }

  /**
   * Same as createColumnFormat but with red bold text, set on the font before the format is built.
   */
  public static WritableCellFormat createColumnFormatPk() {
    WritableFont.FontName fontName = WritableFont.createFont(COMMON_FONT);
    WritableFont font = new WritableFont(fontName, FONT_SIZE_DEFAULT);
    WritableCellFormat format = null;
    try {
      font.setColour(Colour.RED);
      font.setBoldStyle(WritableFont.BOLD);
      format = new WritableCellFormat(font);
      format.setBackground(Colour.LIGHT_ORANGE);
      setBorder(format);
    } catch (WriteException e) {
      e.printStackTrace();
    }
    return format;
  }

  /**
   * Ivory background, plain text.
   */
  public static WritableCellFormat createCommentFormat() {
    WritableFont.FontName fontName = WritableFont.createFont(COMMON_FONT);
    WritableFont font = new WritableFont(fontName, FONT_SIZE_DEFAULT);
    WritableCellFormat format = null;
    try {
      format = new WritableCellFormat(font);
      format.setBackground(Colour.IVORY);
      setBorder(format);
    } catch (WriteException e) {
      e.printStackTrace();
    }
    return format;
  }

  /**
   * Ivory like createCommentFormat, with red bold text as in createColumnFormatPk.
   */
  public static WritableCellFormat createCommentFormatPk() {
    WritableFont.FontName fontName = WritableFont.createFont(COMMON_FONT);
    WritableFont font = new WritableFont(fontName, FONT_SIZE_DEFAULT);
    WritableCellFormat format = null;
    try {
      font.setColour(Colour.RED);
      font.setBoldStyle(WritableFont.BOLD);
      format = new WritableCellFormat(font);
      format.setBackground(Colour.IVORY);
      setBorder(format);
    } catch (WriteException e) {
      e.printStackTrace();
    }
    return format;
  }

  /**
   * Bordered cell with default text and no background.
   */
  public static WritableCellFormat createNormalFormat() {
    WritableFont.FontName fontName = WritableFont.createFont(COMMON_FONT);
    WritableFont font = new WritableFont(fontName, FONT_SIZE_DEFAULT);
    WritableCellFormat format = null;
    try {
      format = new WritableCellFormat(font);
      setBorder(format);
    } catch (WriteException e) {
      e.printStackTrace();
    }
    return format;
  }

  /**
   * Gray text, no background.
   */
  public static WritableCellFormat createGrayFormat() {
    WritableFont.FontName fontName = WritableFont.createFont(COMMON_FONT);
    WritableFont font = new WritableFont(fontName, FONT_SIZE_DEFAULT);
    WritableCellFormat format = null;
    try {
      font.setColour(Colour.GRAY_50);
      format = new WritableCellFormat(font);
      setBorder(format);
    } catch (WriteException e) {
      e.printStackTrace();
    }
    return format;
  }



  /**
   * Bold text on light gray.
   */
  public static WritableCellFormat createLabelFormat() {
    WritableFont.FontName fontName = WritableFont.createFont(COMMON_FONT);
    WritableFont font = new WritableFont(fontName, FONT_SIZE_DEFAULT);
    WritableCellFormat format = null;
    try {
      font.setBoldStyle(WritableFont.BOLD);
      format = new WritableCellFormat(font);
      format.setBackground(Colour.GRAY_25);
      setBorder(format);
    } catch (WriteException e) {
      e.printStackTrace();
    }
    return format;
  }

  /**
   * Red text on light turquoise.
   */
  public static WritableCellFormat createAdditionalFormat() {
    WritableFont.FontName fontName = WritableFont.createFont(COMMON_FONT);
    WritableFont font = new WritableFont(fontName, FONT_SIZE_DEFAULT);
    WritableCellFormat format = null;
    try {
      font.setColour(Colour.RED);
      format = new WritableCellFormat(font);
      format.setBackground(Colour.LIGHT_TURQUOISE);
      setBorder(format);
    } catch (WriteException e) {
      e.printStackTrace();
    }
    return format;
  }

  /**
   * Light green background with plain text; createUpdateTargetFormat below differs only in its red
   * text.
   */
  public static WritableCellFormat createUpdateFormat() {
    WritableFont.FontName fontName = WritableFont.createFont(COMMON_FONT);
    WritableFont font = new WritableFont(fontName, FONT_SIZE_DEFAULT);
    WritableCellFormat format = null;
    try {
      format = new WritableCellFormat(font);
      format.setBackground(Colour.LIGHT_GREEN);
      setBorder(format);
    } catch (WriteException e) {
      e.printStackTrace();
    }
    return format;
  }

  public static WritableCellFormat createUpdateTargetFormat() {
    WritableFont.FontName fontName = WritableFont.createFont(COMMON_FONT);
    WritableFont font = new WritableFont(fontName, FONT_SIZE_DEFAULT);
    WritableCellFormat format = null;
    try {
      font.setColour(Colour.RED);
      format = new WritableCellFormat(font);
      format.setBackground(Colour.LIGHT_GREEN);
      setBorder(format);
    } catch (WriteException e) {
      e.printStackTrace();
    }
    return format;
  }

  /**
   * Red text on coral; createFailFormat shares the coral background but uses bold text in the
   * default colour.
   */
  public static WritableCellFormat createSubtractFormat() {
    WritableFont.FontName fontName = WritableFont.createFont(COMMON_FONT);
    WritableFont font = new WritableFont(fontName, FONT_SIZE_DEFAULT);
    WritableCellFormat format = null;
    try {
      font.setColour(Colour.RED);
      format = new WritableCellFormat(font);
      format.setBackground(Colour.CORAL);
      setBorder(format);
    } catch (WriteException e) {
      e.printStackTrace();
    }
    return format;
  }

  public static WritableCellFormat createFailFormat() {
    WritableFont.FontName fontName = WritableFont.createFont(COMMON_FONT);
    WritableFont font = new WritableFont(fontName, FONT_SIZE_DEFAULT);
    WritableCellFormat format = null;
    try {
      font.setBoldStyle(WritableFont.BOLD);
      format = new WritableCellFormat(font);
      format.setBackground(Colour.CORAL);
      setBorder(format);
    } catch (WriteException e) {
      e.printStackTrace();
    }
    return format;
  }
}
