package quarotra.co.jointest.capture;

import java.awt.Dimension;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Robot;
import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.ImageIO;

import quarotra.co.jointest.common.JoinTestUtils;

/**
 * 画像キャプチャ取得を行う
 *
 */
public class ActiveCaptureRunner {

  /**
   * Target folder. With the no-argument constructor it stays null, and the file path then starts
   * with "null".
   */
  private String path;

  /**
   * キャプチャ取得処理を行う
   * @param productId プロダクトID
   * @param number 番号
   * @param testId テストケースNO
   * @param x 画像X座標位置
   * @param y 画像Y座標位置
   * @param w 画像幅
   * @param h 画像高さ
   * @throws Exception 発生時例外
   */
  public void doCapture(String productId, String number, String testId, int x, int y, int w, int h)
      throws Exception {

    Dimension screenSize = new Dimension(w, h);
    Point startPoint = new Point(x, y);

    // Robot throws AWTException in a headless environment. The rectangle is in screen coordinates
    // and needs a positive width and height.
    Robot robot = new Robot();
    //BufferedImage: 指定範囲のイメージ
    BufferedImage img = robot.createScreenCapture(new Rectangle(startPoint, screenSize));
    //BufferedImageをPNGファイルに保存
    File file = new File(path + System.getProperty("file.separator") +
        JoinTestUtils.createBaseFileName(productId, number, testId) + ".png");
    ImageIO.write(img, "png", file);
  }

  public ActiveCaptureRunner() {
  }

  public ActiveCaptureRunner(String path) {
    this.path = path;
  }
}
