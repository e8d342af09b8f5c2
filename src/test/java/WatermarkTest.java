import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class WatermarkTest {
    private UniHost host;

    @Before
    public void start() throws Exception {
        host = new UniHost().start();
    }

    private JSONObject result(String method, String options) throws Exception {
        // Single quotes become double quotes, and the options go in as a one-element argument
        // array.
        host.line("WatermarkModule." + method + " " + JSON.toJSONString(new String[]{options.replace('\'', '"')}));
        // The answer is the last output line.
        String line = host.out.get(host.out.size() - 1);
        return JSON.parseObject(line.substring(line.indexOf(": ") + 2));
    }

    private Bitmap image(JSONObject result) {
        assertEquals(0, result.getIntValue("code"));
        String path = result.getJSONObject("data").getString("data");
        assertTrue(path, path.startsWith("file://") && path.contains("/watermark/"));
        return BitmapFactory.decodeFile(path.substring("file://".length()));
    }

    @Test
    public void textWatermarkDrawsEachLineAtTheAskedCorner() throws Exception {
        Bitmap bitmap = image(result("addTextWatermark", "{'imgPath':'examples/photo.png','watermarkTexts':['HHH','HHH'],"
                + "'textColor':'#FFFF00','textSize':20,'watermarkAlign':'right_bottom','alpha':255}"));
        int runs = 0;
        boolean before = false;
        for (int y = 0; y < bitmap.getHeight(); y++) {
            boolean yellow = false;
            for (int x = 0; x < bitmap.getWidth(); x++) {
                int pixel = bitmap.getPixel(x, y);
                // Yellow means high red and green with low blue.
                if (Color.red(pixel) > 200 && Color.green(pixel) > 200 && Color.blue(pixel) < 90) {
                    // Any yellow pixel must lie right of x 120 and below y 80.
                    assertTrue("text at " + x + "," + y, x > 120 && y > 80);
                    yellow = true;
                }
            }
            // Counts the rows where yellow begins after a row without it, so two text lines give
            // two runs.
            runs += yellow && !before ? 1 : 0;
            before = yellow;
        }
        assertEquals("two lines of text", 2, runs);
    }

    @Test
    public void pictureWatermarkIsScaledAndBlendedAtThePosition() throws Exception {
        Bitmap bitmap = image(result("addPictureWatermark", "{'imgPath':'examples/photo.png','watermarkPicture':'examples/logo.png',"
                + "'watermarkWidth':60,'watermarkHeight':40,'watermarkAlign':'left_top','alpha':128}"));
        int red = Color.red(bitmap.getPixel(10, 10));
        // A red logo at alpha 128 over the photo leaves red near half strength.
        assertTrue("half red over the photo: " + red, red > 130 && red < 170);
        assertTrue(Color.red(bitmap.getPixel(60, 40)) > 100);
        // (68, 48) lies outside the 60×40 logo, so it shows the photo's own red, about 40.
        assertEquals(40, Color.red(bitmap.getPixel(68, 48)), 8);
    }

    @Test
    public void missingInputsAnswerWithTheirOwnError() throws Exception {
        assertEquals("需要添加水印的图片地址 imgPath 不可为空",
                result("addTextWatermark", "{'watermarkTexts':['x']}").getJSONObject("data").getString("data"));
        assertEquals("添加的水印文字 watermarkText 不可为空",
                result("addTextWatermark", "{'imgPath':'examples/photo.png','watermarkTexts':[]}").getJSONObject("data").getString("data"));
        JSONObject noPicture = result("addPictureWatermark", "{'imgPath':'examples/photo.png'}");
        // A missing picture answers code -1.
        assertEquals(-1, noPicture.getIntValue("code"));
        assertEquals("作为水印的图片 watermarkPicture 不可为空", noPicture.getJSONObject("data").getString("data"));
        for (String method : new String[]{"addTextWatermark", "addPictureWatermark"}) {
            // For an http imgPath, both methods answer with this message and leave the image
            // unprocessed.
            assertEquals("网络链接图片不做处理", result(method, "{'imgPath':'http://a/b.jpg','watermarkTexts':['x'],'watermarkPicture':'x'}").getJSONObject("data").getString("data"));
        }
    }
}
