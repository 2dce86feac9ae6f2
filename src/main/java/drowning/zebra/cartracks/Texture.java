/*
 * Turns images into OpenGL ES textures. Sources are raw resources, flag assets, asset files with
 * adjusted bytes, or a ready bitmap. The circuit constructors first build a track image from a
 * background plus an 8x8 tile grid, and also write the shared Cartracks.minimap. Every upload
 * takes the same steps: generate one name into texture[0], bind it, set linear filtering with
 * mipmap generation off, upload level 0, then recycle the bitmap. All GL calls go through
 * Cartracks.glmain, so construction must happen while that context is current. On the full-size
 * path the quadrant constructor fills the minimap over calls with pos 1 to 4, and pos 1 must run
 * first because only it allocates the minimap.
 */
package drowning.zebra.cartracks;

import android.graphics.Bitmap;
import android.graphics.Bitmap.Config;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Paint.Style;
import android.opengl.GLUtils;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;

import javax.microedition.khronos.opengles.GL10;
import javax.microedition.khronos.opengles.GL11;

public class Texture {
    /**
     * glGenTextures writes the one generated name at offset 0. The value stays 0 until a
     * constructor reaches that call, for example when the flag constructor gets a null stream.
     */
    public int[] texture = new int[1];

    /**
     * Decodes a raw resource by id and uploads it as one texture.
     */
    Texture(int image) {//normal
        InputStream is = Cartracks.activity.getResources().openRawResource(image);
        Bitmap bitmap = null;
        try {
            if (Cartracks.lowmemory) {
                // An inSampleSize of 2 makes the decoder return half the width and half the
                // height. A 512x512 resource becomes 256x256 and needs a quarter of the memory.
                bitmap = BitmapFactory.decodeStream(is, null, (new BitmapFactory.Options() {{
                    inSampleSize = 2;
                }}));
            } else {
                bitmap = BitmapFactory.decodeStream(is);
            }
        } finally {
            // Closing in finally releases the stream even if decoding throws. An IOException from
            // close is swallowed, so it never hides a decode error.
            try {
                is.close();
            } catch (IOException e) {
            }
        }
        // The texture name has to exist and be bound before the parameter and upload calls below,
        // because they act on whatever texture is currently bound to GL_TEXTURE_2D.
        Cartracks.glmain.glGenTextures(1, texture, 0);
        Cartracks.glmain.glBindTexture(GL10.GL_TEXTURE_2D, texture[0]);
        Cartracks.glmain.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MAG_FILTER, GL10.GL_LINEAR);
        // A LINEAR minification filter needs only level 0. A mipmapped filter would leave this
        // single-level texture incomplete.
        Cartracks.glmain.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MIN_FILTER, GL10.GL_LINEAR);
        // GL_GENERATE_MIPMAP is a GL11 parameter. Setting it false keeps the upload below from
        // building extra levels.
        Cartracks.glmain.glTexParameterf(GL10.GL_TEXTURE_2D, GL11.GL_GENERATE_MIPMAP, GL10.GL_FALSE);
        // Uploads the bitmap as level 0 with no border, taking its size and pixel format from the
        // bitmap itself.
        GLUtils.texImage2D(GL10.GL_TEXTURE_2D, 0, bitmap, 0);
        // The GL driver now holds its own copy of the pixels, so recycling frees the Java-side
        // memory at once. The bitmap must not be touched after this.
        bitmap.recycle();
    }

    /**
     * Follows the same decode-and-upload steps as the resource constructor above.
     */
    Texture(int image, boolean fondo) {
        InputStream is = Cartracks.activity.getResources().openRawResource(image);
        Bitmap bitmap = null;
        try {
            if (Cartracks.lowmemory) {
                bitmap = BitmapFactory.decodeStream(is, null, (new BitmapFactory.Options() {{
                    inSampleSize = 2;
                }}));
            } else {
                bitmap = BitmapFactory.decodeStream(is);
            }

        } finally {
            try {
                is.close();
            } catch (IOException e) {
            }
        }
        Cartracks.glmain.glGenTextures(1, texture, 0);
        Cartracks.glmain.glBindTexture(GL10.GL_TEXTURE_2D, texture[0]);
        Cartracks.glmain.glTexParameterf(GL10.GL_TEXTURE_2D,
                GL10.GL_TEXTURE_MAG_FILTER, GL10.GL_LINEAR);
        Cartracks.glmain.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MIN_FILTER,
                GL10.GL_LINEAR);
        Cartracks.glmain.glTexParameterf(GL10.GL_TEXTURE_2D, GL11.GL_GENERATE_MIPMAP,
                GL10.GL_FALSE);

        GLUtils.texImage2D(GL10.GL_TEXTURE_2D, 0, bitmap, 0);
        bitmap.recycle();
    }

    /**
     * Uploads a bitmap the caller already built, such as a minimap, and then recycles it. The
     * caller gives up the bitmap and must not draw or reuse it afterwards. Any failure is rethrown
     * unchecked.
     */
    public Texture(Bitmap minimap) {//minimap
        try {
            Cartracks.glmain.glGenTextures(1, texture, 0);
            Cartracks.glmain.glBindTexture(GL10.GL_TEXTURE_2D, texture[0]);
            Cartracks.glmain.glTexParameterf(GL10.GL_TEXTURE_2D,
                    GL10.GL_TEXTURE_MAG_FILTER, GL10.GL_LINEAR);
            Cartracks.glmain.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MIN_FILTER,
                    GL10.GL_LINEAR);
            Cartracks.glmain.glTexParameterf(GL10.GL_TEXTURE_2D, GL11.GL_GENERATE_MIPMAP,
                    GL10.GL_FALSE);
            GLUtils.texImage2D(GL10.GL_TEXTURE_2D, 0, minimap, 0);
            minimap.recycle();
        } catch (Exception e) {
            // Wrapping in RuntimeException lets the constructor throw without declaring checked
            // exceptions.
            throw new RuntimeException(e);
        }
    }

    /**
     * Loads a flag image from the flags asset folder and uploads it without the byte adjustment
     * the other asset constructors apply.
     */
    Texture(String pais) {//banderas
        InputStream is = null;
        try {

            // A name containing ".png" is opened as given, and a missing file then surfaces as a
            // RuntimeException. Any other name gets ".png" appended, so "es" opens flags/es.png.
            // If that open throws, flags/none.png is used instead.
            if (pais.indexOf(".png") != -1)
                is = Cartracks.activity.getAssets().open("flags/" + pais);
            else
                try {
                    is = Cartracks.activity.getAssets().open("flags/" + pais + ".png");
                } catch (Exception e) {
                    is = Cartracks.activity.getAssets().open("flags/none.png");
                }
            if (is != null) {
                // The buffer is sized from available() and filled with one read call, and the
                // bytes are then decoded from memory.
                int size = is.available();
                byte buffer[] = new byte[size];
                is.read(buffer);
                is.close();

                // Unlike the asset constructors below, these bytes are decoded exactly as stored.
                Bitmap bitmap = null;
                try {
                    if (Cartracks.lowmemory) {
                        bitmap = BitmapFactory.decodeByteArray(buffer, 0, buffer.length, (new BitmapFactory.Options() {{
                            inSampleSize = 2;
                        }}));
                    } else {
                        bitmap = BitmapFactory.decodeByteArray(buffer, 0, buffer.length);
                    }
                } finally {
                    try {
                        is.close();
                    } catch (IOException e) {
                    }
                }
                Cartracks.glmain.glGenTextures(1, texture, 0);
                Cartracks.glmain.glBindTexture(GL10.GL_TEXTURE_2D, texture[0]);
                Cartracks.glmain.glTexParameterf(GL10.GL_TEXTURE_2D,
                        GL10.GL_TEXTURE_MAG_FILTER, GL10.GL_LINEAR);
                Cartracks.glmain.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MIN_FILTER,
                        GL10.GL_LINEAR);
                Cartracks.glmain.glTexParameterf(GL10.GL_TEXTURE_2D, GL11.GL_GENERATE_MIPMAP,
                        GL10.GL_FALSE);
                GLUtils.texImage2D(GL10.GL_TEXTURE_2D, 0, bitmap, 0);
                bitmap.recycle();
            }

        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Runs the same read, adjust, decode and upload steps as the String-and-boolean constructor.
     * The char argument only selects this overload.
     */
    Texture(String nombre, char c) {
        try {
            InputStream is = Cartracks.activity.getAssets().open(nombre);
            int size = is.available();
            byte buffer[] = new byte[size];
            is.read(buffer);
            is.close();
            // Before decoding, the first 50 bytes are shifted: even indexes down by one, odd
            // indexes up by one. A byte 10 at index 0 becomes 9, and 10 at index 1 becomes 11. The
            // byte cast wraps, so -128 at an even index becomes 127. An asset shorter than 50
            // bytes throws ArrayIndexOutOfBoundsException, which the IOException handler does not
            // catch.
            for (int j = 0; j < 50; j++)
                if (j % 2 == 0)
                    buffer[j] = (byte) (buffer[j] - 1);
                else
                    buffer[j] = (byte) (buffer[j] + 1);
            Bitmap bitmap = null;
            try {
                if (Cartracks.lowmemory) {

                    bitmap = BitmapFactory.decodeByteArray(buffer, 0, buffer.length, (new BitmapFactory.Options() {{
                        inSampleSize = 2;
                    }}));
                } else
                    bitmap = BitmapFactory.decodeByteArray(buffer, 0, buffer.length);
            } finally {
                try {
                    is.close();
                } catch (IOException e) {
                }
            }
            Cartracks.glmain.glGenTextures(1, texture, 0);
            Cartracks.glmain.glBindTexture(GL10.GL_TEXTURE_2D, texture[0]);
            Cartracks.glmain.glTexParameterf(GL10.GL_TEXTURE_2D,
                    GL10.GL_TEXTURE_MAG_FILTER, GL10.GL_LINEAR);
            Cartracks.glmain.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MIN_FILTER,
                    GL10.GL_LINEAR);
            Cartracks.glmain.glTexParameterf(GL10.GL_TEXTURE_2D, GL11.GL_GENERATE_MIPMAP,
                    GL10.GL_FALSE);
            GLUtils.texImage2D(GL10.GL_TEXTURE_2D, 0, bitmap, 0);
            bitmap.recycle();
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Performs the same steps as the char overload. The int argument only selects this overload.
     */
    Texture(String nombre, int resize) {
        try {
            InputStream is = Cartracks.activity.getAssets().open(nombre);
            int size = is.available();
            byte buffer[] = new byte[size];
            is.read(buffer);
            is.close();
            for (int j = 0; j < 50; j++)
                if (j % 2 == 0)
                    buffer[j] = (byte) (buffer[j] - 1);
                else
                    buffer[j] = (byte) (buffer[j] + 1);
            Bitmap bitmap = null;
            try {
                if (Cartracks.lowmemory) {

                    bitmap = BitmapFactory.decodeByteArray(buffer, 0, buffer.length, (new BitmapFactory.Options() {{
                        inSampleSize = 2;
                    }}));
                } else
                    bitmap = BitmapFactory.decodeByteArray(buffer, 0, buffer.length);
            } finally {
                try {
                    is.close();
                } catch (IOException e) {
                }
            }
            Cartracks.glmain.glGenTextures(1, texture, 0);
            Cartracks.glmain.glBindTexture(GL10.GL_TEXTURE_2D, texture[0]);
            Cartracks.glmain.glTexParameterf(GL10.GL_TEXTURE_2D,
                    GL10.GL_TEXTURE_MAG_FILTER, GL10.GL_LINEAR);
            Cartracks.glmain.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MIN_FILTER,
                    GL10.GL_LINEAR);
            Cartracks.glmain.glTexParameterf(GL10.GL_TEXTURE_2D, GL11.GL_GENERATE_MIPMAP,
                    GL10.GL_FALSE);
            GLUtils.texImage2D(GL10.GL_TEXTURE_2D, 0, bitmap, 0);
            bitmap.recycle();
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Reads an asset, applies the 50-byte shift, decodes it and uploads it. The sample size is
     * halved when Cartracks.lowmemory is set.
     */
    Texture(String nombre, boolean fondo) {
        try {
            InputStream is = Cartracks.activity.getAssets().open(nombre);
            int size = is.available();
            byte buffer[] = new byte[size];
            is.read(buffer);
            is.close();
            for (int j = 0; j < 50; j++)
                if (j % 2 == 0)
                    buffer[j] = (byte) (buffer[j] - 1);
                else
                    buffer[j] = (byte) (buffer[j] + 1);
            Bitmap bitmap = null;
            try {
                if (Cartracks.lowmemory) {

                    bitmap = BitmapFactory.decodeByteArray(buffer, 0, buffer.length, (new BitmapFactory.Options() {{
                        inSampleSize = 2;
                    }}));
                } else
                    bitmap = BitmapFactory.decodeByteArray(buffer, 0, buffer.length);
            } finally {
                try {
                    is.close();
                } catch (IOException e) {
                }
            }
            Cartracks.glmain.glGenTextures(1, texture, 0);
            Cartracks.glmain.glBindTexture(GL10.GL_TEXTURE_2D, texture[0]);
            Cartracks.glmain.glTexParameterf(GL10.GL_TEXTURE_2D,
                    GL10.GL_TEXTURE_MAG_FILTER, GL10.GL_LINEAR);
            Cartracks.glmain.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MIN_FILTER,
                    GL10.GL_LINEAR);
            Cartracks.glmain.glTexParameterf(GL10.GL_TEXTURE_2D, GL11.GL_GENERATE_MIPMAP,
                    GL10.GL_FALSE);
            GLUtils.texImage2D(GL10.GL_TEXTURE_2D, 0, bitmap, 0);
            bitmap.recycle();
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Builds one quadrant of a circuit texture, chosen by pos 1 to 4. The decoded asset serves as
     * background, tiles are drawn over it, and the result is cropped back to the background's
     * size. In the same pass the quadrant is drawn into Cartracks.minimap. When lowmemory is set,
     * the whole grid is drawn instead and pos has no effect.
     */
    Texture(String nombre, boolean fondo, int pos) {//texturas circuitos
        try {
            InputStream is = Cartracks.activity.getAssets().open(nombre);
            int size = is.available();
            byte buffer[] = new byte[size];
            is.read(buffer);
            is.close();
            int j;
            for (j = 0; j < 50; j++)
                if (j % 2 == 0)
                    buffer[j] = (byte) (buffer[j] - 1);
                else
                    buffer[j] = (byte) (buffer[j] + 1);
            Bitmap bitmap = null;
            try {
                if (Cartracks.lowmemory) {

                    bitmap = BitmapFactory.decodeByteArray(buffer, 0, buffer.length, (new BitmapFactory.Options() {{
                        inSampleSize = 2;
                    }}));
                } else
                    bitmap = BitmapFactory.decodeByteArray(buffer, 0, buffer.length);
            } finally {
                try {
                    is.close();
                } catch (IOException e) {
                }
            }
            // The name is generated before compositing but bound only after the bitmap is ready,
            // just before upload.
            Cartracks.glmain.glGenTextures(1, texture, 0);
            if (!Cartracks.lowmemory) {//grandes
                // A 1024x1024 canvas holds a 4x4 block of 256-pixel tiles. The background is drawn
                // first, so tiles cover it wherever a cell is not empty.
                Bitmap bitmapmut = Bitmap.createBitmap(1024, 1024, Config.RGB_565);
                Canvas cb = new Canvas(bitmapmut);
                // Caches decoded tiles by id, so a tile id repeated in the quadrant is read from
                // assets only once per call.
                HashMap<Integer, Bitmap> map = new HashMap<Integer, Bitmap>();
                Bitmap baldosa = null;
                cb.drawBitmap(bitmap, 0, 0, null);
                // The circuit is an 8x8 grid stored row by row, read at index j*8+i. A value of -1
                // marks an empty cell, which leaves the background visible.
                int c[] = Menu.circuitos.getCircuit(Cartracks.numerocircuito);
                int io = 0, id = 0;
                int jo = 0, jd = 0;
                // Sets the row range jo..jd and column range io..id. pos 1 covers rows 4-7 and
                // columns 0-3, pos 2 rows 4-7 and columns 4-7, pos 3 rows 0-3 and columns 0-3, pos
                // 4 rows 0-3 and columns 4-7. Any other pos leaves every bound at 0, so only cell
                // (0,0) is drawn.
                if (pos == 1) {
                    jo = 4;
                    jd = 7;
                    io = 0;
                    id = 3;
                }
                if (pos == 2) {
                    jo = 4;
                    jd = 7;
                    io = 4;
                    id = 7;
                }
                if (pos == 3) {
                    jo = 0;
                    jd = 3;
                    io = 0;
                    id = 3;
                }
                if (pos == 4) {
                    jo = 0;
                    jd = 3;
                    io = 4;
                    id = 7;
                }
                // ii and jj count cells from the quadrant's corner and set the canvas position.
                // With pos 2, cell j=5, i=6 gives jj=1 and ii=2, so it is drawn at (512, 256).
                int jj = 0;
                int ii = 0;
                //y
                for (j = jo; j <= jd; j++) {
                    ii = 0;
                    //x
                    for (int i = io; i <= id; i++) {
                        int t = c[j * 8 + i];
                        if (t != -1) {
                            baldosa = map.get(t);
                            if (baldosa == null) {
                                // HD tiles are decoded at full size whatever the lowmemory
                                // setting, because BitmapFromBuffer applies no sample size.
                                baldosa = ReadFileFromAssets("trackshd/" + t + ".png");
                                map.put(t, baldosa);
                            }
                            cb.drawBitmap(baldosa, ii * 256, jj * 256, null);
                        }
                        ii++;
                    }
                    jj++;
                }
                // Cached tiles are recycled only after the loops end, because one bitmap may be
                // drawn in several cells.
                for (Bitmap b : map.values())
                    b.recycle();
                map.clear();
                Matrix matrix = new Matrix();
                // This crops the composite back to the background's size with an identity matrix,
                // so unlike the other paths it is not flipped: dibujaFondoHD draws it with
                // texture_uv, which shows a bitmap upright, where dibujaFondo's coordinates need
                // the flip. A background wider or taller than 1024 makes createBitmap throw.
                bitmap = Bitmap.createBitmap(bitmapmut, 0, 0, bitmap.getWidth(),
                        bitmap.getHeight(), matrix, false);
                // Places the quadrant in the minimap at the matching spot: pos 1 at bottom-left
                // (0,64), pos 2 at bottom-right (64,64), pos 3 at top-left (0,0), pos 4 at
                // top-right (64,0). So grid rows 0-3 end up in the top half.
                if (pos == 1) {
                    // Only pos 1 allocates the 128x128 minimap. pos 2 to 4 draw into the existing
                    // one, so a sequence must begin with pos 1.
                    Cartracks.minimap = Bitmap.createBitmap(128, 128, Config.RGB_565);
                    Canvas canminimap = new Canvas(Cartracks.minimap);
                    // Shrinking 1024 to 64 scales each axis by 1/16. Each 256-pixel tile therefore
                    // takes up 16 minimap pixels.
                    Bitmap reducido = getResizedBitmap(bitmapmut, 64, 64);
                    canminimap.drawBitmap(reducido, 0, 64, null);
                    reducido.recycle();
                }
                if (pos == 2) {
                    Canvas canminimap = new Canvas(Cartracks.minimap);
                    Bitmap reducido = getResizedBitmap(bitmapmut, 64, 64);
                    canminimap.drawBitmap(reducido, 64, 64, null);
                    reducido.recycle();
                }
                if (pos == 3) {
                    Canvas canminimap = new Canvas(Cartracks.minimap);
                    Bitmap reducido = getResizedBitmap(bitmapmut, 64, 64);
                    canminimap.drawBitmap(reducido, 0, 0, null);
                    reducido.recycle();
                }
                if (pos == 4) {
                    Canvas canminimap = new Canvas(Cartracks.minimap);
                    Bitmap reducido = getResizedBitmap(bitmapmut, 64, 64);
                    canminimap.drawBitmap(reducido, 64, 0, null);
                    reducido.recycle();

                    // A white frame is traced along all four minimap edges in the pos 4 call, over
                    // any quadrants already drawn. A stroke width of 2 is centred on each edge, so
                    // about one pixel falls inside the 128x128 bitmap.
                    Canvas canmarco = new Canvas(Cartracks.minimap);
                    Paint paint = new Paint();
                    paint.setColor(Color.WHITE);
                    paint.setStrokeWidth(2);
                    paint.setStyle(Style.FILL_AND_STROKE);
                    canmarco.drawLine(0, 0, 128, 0, paint);
                    canmarco.drawLine(128, 0, 128, 128, paint);
                    canmarco.drawLine(128, 128, 0, 128, paint);
                    canmarco.drawLine(0, 128, 0, 0, paint);
                }
                // The composite is freed only after the crop and the minimap thumbnail have both
                // copied from it.
                bitmapmut.recycle();
            } else {//Pequeňas
                Bitmap baldosa = null;
                // A 512x512 canvas fits the whole 8x8 grid at 64 pixels per tile, so no quadrant
                // is selected on this path.
                Bitmap bitmapmut = Bitmap.createBitmap(512, 512, Config.RGB_565);
                Canvas cb = new Canvas(bitmapmut);
                cb.drawBitmap(bitmap, 0, 0, null);
                int c[] = Menu.circuitos.getCircuit(Cartracks.numerocircuito);
                for (j = 0; j < 8; j++)
                    for (int i = 0; i < 8; i++) {
                        int t = c[j * 8 + i];
                        if (t != -1) {
                            // Small tiles use the "m" file variant and are decoded, drawn and
                            // recycled one at a time, with no cache. This keeps at most one tile
                            // in memory.
                            baldosa = ReadFileFromAssets("tracks/" + t + "m.png");
                            cb.drawBitmap(baldosa, i * 64, j * 64, null);
                            baldosa.recycle();
                        }
                    }
                // Mirroring x and then rotating 180 degrees leaves a vertical flip: (x, y) goes to
                // (-x, y) and then to (x, -y). The crop below is therefore upside down compared
                // with the canvas.
                Matrix matrix = new Matrix();
                matrix.preScale(-1, 1);
                matrix.postRotate(180);
                bitmap = Bitmap.createBitmap(bitmapmut, 0, 0, bitmap.getWidth(),
                        bitmap.getHeight(), matrix, false);
                // Each call on this path replaces Cartracks.minimap with a new 64x64 thumbnail of
                // the whole grid.
                Cartracks.minimap = getResizedBitmap(bitmapmut, 64, 64);
                bitmapmut.recycle();
            }
            // Binds the name generated earlier, so the parameters and upload below act on it.
            Cartracks.glmain.glBindTexture(GL10.GL_TEXTURE_2D, texture[0]);
            Cartracks.glmain.glTexParameterf(GL10.GL_TEXTURE_2D,
                    GL10.GL_TEXTURE_MAG_FILTER, GL10.GL_LINEAR);
            Cartracks.glmain.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MIN_FILTER,
                    GL10.GL_LINEAR);
            Cartracks.glmain.glTexParameterf(GL10.GL_TEXTURE_2D, GL11.GL_GENERATE_MIPMAP,
                    GL10.GL_FALSE);
            GLUtils.texImage2D(GL10.GL_TEXTURE_2D, 0, bitmap, 0);
            bitmap.recycle();
            // Asks for a collection after several large bitmaps have been recycled during
            // compositing.
            System.gc();
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Builds the whole circuit as one texture. The background is covered by all 64 grid cells at
     * 128 pixels each, filling 1024x1024, and the result is cropped and flipped vertically.
     * Cartracks.minimap is replaced by a 128x128 thumbnail of the composite.
     */
    Texture(String nombre, boolean fondo, boolean level) {//texturas circuitos
        try {
            InputStream is = Cartracks.activity.getAssets().open(nombre);
            int size = is.available();
            byte buffer[] = new byte[size];
            is.read(buffer);
            is.close();
            int j;
            for (j = 0; j < 50; j++)
                if (j % 2 == 0)
                    buffer[j] = (byte) (buffer[j] - 1);
                else
                    buffer[j] = (byte) (buffer[j] + 1);
            Bitmap bitmap = null;
            try {
                if (Cartracks.lowmemory) {

                    bitmap = BitmapFactory.decodeByteArray(buffer, 0, buffer.length, (new BitmapFactory.Options() {{
                        inSampleSize = 2;
                    }}));
                } else
                    bitmap = BitmapFactory.decodeByteArray(buffer, 0, buffer.length);
            } finally {
                try {
                    is.close();
                } catch (IOException e) {
                }
            }
            Cartracks.glmain.glGenTextures(1, texture, 0);
            if (!Cartracks.lowmemory) {//grandes
                Bitmap bitmapmut = Bitmap.createBitmap(1024, 1024, Config.RGB_565);
                Canvas cb = new Canvas(bitmapmut);
                HashMap<Integer, Bitmap> map = new HashMap<Integer, Bitmap>();
                Bitmap baldosa = null;
                cb.drawBitmap(bitmap, 0, 0, null);
                int c[] = Menu.circuitos.getCircuit(Cartracks.numerocircuito);
                //y
                for (j = 0; j < 8; j++)
                    //x
                    for (int i = 0; i < 8; i++) {
                        int t = c[j * 8 + i];
                        if (t != -1) {
                            baldosa = map.get(t);
                            if (baldosa == null) {
                                baldosa = ReadFileFromAssets("tracks/" + t + ".png");
                                map.put(t, baldosa);
                            }
                            // Cell j=7, i=3 is drawn at (384, 896). The last row and column end
                            // exactly at 1024.
                            cb.drawBitmap(baldosa, i * 128, j * 128, null);
                        }
                    }

                for (Bitmap b : map.values())
                    b.recycle();
                map.clear();
                Matrix matrix = new Matrix();
                matrix.preScale(-1, 1);
                matrix.postRotate(180);
                bitmap = Bitmap.createBitmap(bitmapmut, 0, 0, bitmap.getWidth(),
                        bitmap.getHeight(), matrix, false);
                // The frame is drawn after the texture crop, so it appears only in the minimap. A
                // width-20 stroke centred on the edges leaves 10 pixels inside, which is about
                // 1.25 pixels after scaling by 1/8 to 128.
                Paint paint = new Paint();
                paint.setColor(Color.WHITE);
                paint.setStrokeWidth(20);
                paint.setStyle(Style.FILL_AND_STROKE);
                cb.drawLine(0, 0, 1024, 0, paint);
                cb.drawLine(1024, 0, 1024, 1024, paint);
                cb.drawLine(1024, 1024, 0, 1024, paint);
                cb.drawLine(0, 1024, 0, 0, paint);
                // The thumbnail is taken from the unflipped canvas, so the minimap keeps the
                // grid's row order.
                Cartracks.minimap = getResizedBitmap(bitmapmut, 128, 128);
                bitmapmut.recycle();
            } else {//Pequeňas
                Bitmap baldosa = null;
                Bitmap bitmapmut = Bitmap.createBitmap(512, 512, Config.RGB_565);
                Canvas cb = new Canvas(bitmapmut);
                cb.drawBitmap(bitmap, 0, 0, null);
                int c[] = Menu.circuitos.getCircuit(Cartracks.numerocircuito);
                for (j = 0; j < 8; j++)
                    for (int i = 0; i < 8; i++) {
                        int t = c[j * 8 + i];
                        if (t != -1) {
                            baldosa = ReadFileFromAssets("tracks/" + t + "m.png");
                            cb.drawBitmap(baldosa, i * 64, j * 64, null);
                            baldosa.recycle();
                        }
                    }
                Matrix matrix = new Matrix();
                matrix.preScale(-1, 1);
                matrix.postRotate(180);
                bitmap = Bitmap.createBitmap(bitmapmut, 0, 0, bitmap.getWidth(),
                        bitmap.getHeight(), matrix, false);
                Cartracks.minimap = getResizedBitmap(bitmapmut, 64, 64);
                bitmapmut.recycle();
            }
            Cartracks.glmain.glBindTexture(GL10.GL_TEXTURE_2D, texture[0]);
            Cartracks.glmain.glTexParameterf(GL10.GL_TEXTURE_2D,
                    GL10.GL_TEXTURE_MAG_FILTER, GL10.GL_LINEAR);
            Cartracks.glmain.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MIN_FILTER,
                    GL10.GL_LINEAR);
            Cartracks.glmain.glTexParameterf(GL10.GL_TEXTURE_2D, GL11.GL_GENERATE_MIPMAP,
                    GL10.GL_FALSE);
            GLUtils.texImage2D(GL10.GL_TEXTURE_2D, 0, bitmap, 0);
            bitmap.recycle();
            System.gc();
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Reads a whole asset into memory and decodes it at full size. On any failure it prints the
     * exception and returns null.
     */
    private Bitmap ReadFileFromAssets(String name) {
        try {
            InputStream is = Cartracks.activity.getAssets().open(name);
            int size = is.available();
            byte buffer[] = new byte[size];
            is.read(buffer);
            is.close();
            return BitmapFromBuffer(buffer, is);
        } catch (Exception e) {
            System.out.println(e.toString());
        }
        return null;
    }

    /**
     * Decodes the buffer with default options and closes the stream in finally. A stream that is
     * already closed is closed again, and any IOException from that close is ignored.
     */
    private Bitmap BitmapFromBuffer(byte[] buffer, InputStream is) {
        Bitmap bitmap = null;
        try {
            bitmap = BitmapFactory.decodeByteArray(buffer, 0, buffer.length);
        } finally {
            try {
                is.close();
            } catch (IOException e) {
            }
        }
        return bitmap;
    }

    /**
     * Scales a bitmap to the given size using separate x and y factors. Going from 1024x1024 to
     * 128x128 gives 0.125 on each axis, and 1024x512 to 64x64 gives 0.0625 and 0.125.
     */
    public Bitmap getResizedBitmap(Bitmap bm, int newWidth, int newHeight) {
        int width = bm.getWidth();
        int height = bm.getHeight();
        float scaleWidth = ((float) newWidth) / width;
        float scaleHeight = ((float) newHeight) / height;
        Matrix matrix = new Matrix();
        matrix.postScale(scaleWidth, scaleHeight);
        // Returns a new bitmap and leaves the source unchanged. The caller stays responsible for
        // recycling both.
        return Bitmap.createBitmap(bm, 0, 0, width, height,
                matrix, false);
    }


}
