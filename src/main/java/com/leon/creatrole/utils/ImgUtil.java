/*
 * Builds character portraits and package scenes from stored part records. Helpers scale, recolor,
 * crop and rotate bitmaps, and they compute where each part sits relative to a face frame. The
 * layers are then drawn in list order onto one canvas, which saveBitmap writes as a PNG. Rows from
 * DBFaceDetail, DBSceneElement and DBCharacter supply image paths or sids plus anchor points, and
 * getImageFile turns a sid into a local path, fetching the file first on a worker thread that it
 * waits for. faceSave and saveFaceForUpdate compose one character, while InitElements and
 * creatImage compose a whole scene into sceneTemp. Many helpers recycle the bitmap they are given,
 * so callers keep only the returned one; the public static maps and bitmaps are process-wide state
 * shared by every caller.
 */
package com.leon.creatrole.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;

import com.leon.creatrole.DataBase.DBCharacter;
import com.leon.creatrole.DataBase.DBFaceDetail;
import com.leon.creatrole.DataBase.DBSceneElement;
import com.leon.creatrole.R;
import com.leon.creatrole.entity.CreatImageEntity;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

/***
 * 处理图片相关工具类
 *
 */
public class ImgUtil {
    // 新键一个集合用来存放所有的套餐
    public static List<String[]> packageMulti = new ArrayList<String[]>();

    /**
     * Holds the lead face after InitFace decodes it and recolors it with Constants.FACECOLOR. Each
     * InitFace pass over a face column replaces it. The bitmap placed in the scene lists is a
     * scaled copy, so this reference outlives the recycling done by the drawing loop.
     */
    public static Bitmap leadfaceBmp;

    public static Bitmap facebitmap;

    /**
     * pid和imageView的对应关系
     */
    public static HashMap<String, String> pidToViewId = new HashMap<String, String>() {
        {
            // Values are R.id integers stored as strings, so a caller must parse them back to int
            // before looking up a view. The keys are the same pid strings NametoPid produces, so a
            // face-detail column name reaches its view in two lookups, for example "nose" to "207"
            // to img_nose. Keys 200 (face) and 313 (background panel) are the two that showHead
            // never positions.
            put("202", String.valueOf(R.id.img_forntHair));
            put("209", String.valueOf(R.id.img_glass));
            put("205", String.valueOf(R.id.img_eyeBrown));
            put("204", String.valueOf(R.id.img_eye));
            put("207", String.valueOf(R.id.img_nose));
            put("206", String.valueOf(R.id.img_mouth));
            put("208", String.valueOf(R.id.img_exprossion));
            put("200", String.valueOf(R.id.img_face));
            put("203", String.valueOf(R.id.img_behindHair));
            put("300", String.valueOf(R.id.img_body));
            put("210", String.valueOf(R.id.img_headWear));
            put("313", String.valueOf(R.id.img_headPanelBg));
        }
    };
    /**
     * name和pid的对应关系
     */
    public static HashMap<String, String> NametoPid = new HashMap<String, String>() {
        {
            // Keys are the DBFaceDetail column names that faceSave, saveFaceForUpdate and InitFace
            // iterate over. InitFace uses this map for the changePort lookup but overrides eye,
            // eyeBrown and mouth with the scene pids 35, 34 and 36. As a result, only the other
            // columns use the pids listed here when a replacement is searched.
            put("frontHair", "202");
            put("glass", "209");
            put("eyeBrown", "205");
            put("eye", "204");
            put("nose", "207");
            put("mouth", "206");
            put("expression", "208");
            put("face", "200");
            put("behindHair", "203");
            put("overbody", "300");
            put("headWear", "210");
            put("userBackground", "313");
        }
    };

    /**
     * sid为key对缩略图的缓存
     */
    public static HashMap<String, ImageView> workShareImg = new HashMap<String, ImageView>();
    /**
     * sid为key 对应的hash为 一级pid为key的 imageview 主页创建妆容首页用 缓存后续用于删除
     */
    public static HashMap<String, HashMap<String, ImageView>> homeImg = new HashMap<String, HashMap<String, ImageView>>();
    /**
     * sid为key,以一级pid为key的 对应路径的hash值 主页创建妆容首页用 缓存后续用于删除
     */
    public static HashMap<String, HashMap<String, String>> homeBmp = new HashMap<String, HashMap<String, String>>();
    /**
     * sid为key,以二级pid为key的 对应的imageview 主页创建妆容的场景列表使用 缓存后续用于删除
     */
    public static HashMap<String, HashMap<String, ImageView>> sceneBgImg = new HashMap<String, HashMap<String, ImageView>>();
    /**
     * sid为key,以二级pid为key的 对应的路径hash值 主页创建妆容的场景列表使用 缓存后续用于删除
     */
    public static HashMap<String, HashMap<String, String>> sceneBgBmp = new HashMap<String, HashMap<String, String>>();
    /**
     * sid为key,以三级pid为key的 对应的imageview 主页创建妆容的人物列表使用 缓存后续用于删除
     */
    public static HashMap<String, HashMap<String, ImageView>> roleImg = new HashMap<String, HashMap<String, ImageView>>();
    /**
     * sid为key,以三级pid为key的 对应的路径hash值 主页创建妆容的人物列表使用 缓存后续用于删除
     */
    public static HashMap<String, HashMap<String, String>> roleBmp = new HashMap<String, HashMap<String, String>>();

    public static ImageLoader imageLoader;

    public static Handler handler;

    /***
     * 由控件获取它里面的图片
     *
     * @param img 控件（ImageView）
     * @return Bitmap 图片
     */
    public static Bitmap getBmpFromImg(ImageView img) {
        // Returns null when the view has no drawable or holds a non-bitmap drawable, such as a
        // color or shape. The returned bitmap is the one the view is drawing, not a copy, so
        // recycling it (as cutHair does inside setLocal) affects the view until another image is
        // set.
        Bitmap bitmap = null;
        Drawable drawable = img.getDrawable();
        if (drawable instanceof BitmapDrawable) {
            bitmap = ((BitmapDrawable) drawable).getBitmap();
        }
        return bitmap;
    }

    /***
     * 切换到资源文件中的图片
     *
     * @param resources 要切换到的资源文件
     * @param img       控件对象
     * @param r_id      id
     */
    public static void SwtchImage(Resources resources, ImageView img, int r_id) {
        // Replaces the view's drawable with a resource drawable, using the resources' default
        // theme.
        img.setImageDrawable(resources.getDrawable(r_id));
    }

    /***
     * 图片缩放
     *
     * @param context    引用对象
     * @param bitmap     要缩放的图片
     * @param zoomsource 缩放系数
     * @return new ImageView(context)返回到imageview中去
     */
    public static ImageView ImgZoom(Context context, Bitmap bitmap,
                                    float zoomsource) {
        // The bitmap passed in is recycled by ImageViewZoomBitmap, so after this call only the new
        // ImageView's bitmap is usable.
        Bitmap bmp = ImageViewZoomBitmap(context, bitmap, zoomsource);
        ImageView img = new ImageView(context);
        img.setImageBitmap(bmp);
        return img;
    }

    /***
     * 图片原比例缩放
     *
     * @param context    引用对象
     * @param bitmap     要缩放的图片
     * @param zoomsource 缩放系数
     */
    public static Bitmap ImageViewZoomBitmap(Context context, Bitmap bitmap,
                                             float zoomsource) {
        // A null input yields null and nothing is recycled. The scale is applied uniformly on both
        // axes with filtering, for example 200x100 at 0.6 becomes 120x60.
        Bitmap bmp = null;
        if (bitmap != null) {
            int bmpWidth = bitmap.getWidth();
            int bmpHeigh = bitmap.getHeight();
            // 创建操作图片的matrix对象 缩放
            Matrix matrix = new Matrix();
            matrix.postScale(zoomsource, zoomsource);
            bmp = Bitmap.createBitmap(bitmap, 0, 0, bmpWidth, bmpHeigh, matrix,
                    true);

            // With a scale of 1, createBitmap may hand back the source bitmap itself. Making an
            // immutable ARGB_8888 copy here guarantees that the result is a different object from
            // the one recycled just below, and it also normalises the pixel format.
            bmp = bmp.copy(Bitmap.Config.ARGB_8888, false);
            // 回收未操作的图片
            if (!bitmap.isRecycled()) {
                bitmap.recycle();
            }

        }
        return bmp;
    }

    /***
     * 图片原比例缩放
     *
     * @param context    引用对象
     * @param bitmap     要缩放的图片
     * @param zoomsource 缩放系数
     */
    public static Bitmap ImageZoomBitmap(Context context, Bitmap bitmap,
                                         float zoomsource) {
        // The target size is truncated to int, for example 101 by 55 at 0.5 gives 50 by 27. The
        // scale must keep both sides at least 1 pixel, because createScaledBitmap rejects a zero
        // width or height. The source is recycled after scaling, as in ImageViewZoomBitmap, but
        // without the format copy.
        Bitmap bmp = null;
        if (bitmap != null) {
            bmp = Bitmap.createScaledBitmap(bitmap,
                    (int) (bitmap.getWidth() * zoomsource),
                    (int) (bitmap.getHeight() * zoomsource), true);

            // 回收未操作的图片
            if (!bitmap.isRecycled()) {
                bitmap.recycle();
            }

        }
        return bmp;
    }

    /***
     * 计算图片资源的缩放系数
     *
     * @param activity 当前activity，主要用来获取窗口大小
     * @param bmp      要缩放的图片资源
     * @return
     */
    public static float getScale(Activity activity, Bitmap bmp) {
        // Returns the factor that stretches the bitmap to the full display width, for example a
        // 1080-pixel-wide screen and a 540-pixel bitmap give 2.0. The height is not considered, so
        // applying it can make a tall image overflow the screen vertically.
        DisplayMetrics dm = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
        float scale = (float) dm.widthPixels / bmp.getWidth();
        return scale;
    }

    /***
     * 计算图片资源的缩放宽度 得到的值就是要缩放图片的宽度
     *
     * @param activity 当前的activity，主要用来获取窗口大小
     * @param scale    要缩放图片大小的比例
     * @return float width要缩放图片的宽度
     */
    public static float getScaleWidth(Activity activity, float scale) {
        // Inverse of getScale: screen width divided by the factor gives the source width that
        // would fill the screen, for example 1080 / 2.0 = 540.
        DisplayMetrics dm = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
        float width = dm.widthPixels / scale;
        return width;
    }

    /***
     * 替换图片指定区域的颜色
     *
     * @param bmp    原始图片资源
     * @param rgb[0] 红色值
     * @param rgb[1] 绿色值
     * @param rgb[2] 蓝色值
     * @return Bitmap bitmap改变颜色后的图片
     */
    public static Bitmap replaceColor(Bitmap bmp, int[] rgb) {
        // rgb must hold at least three channel values, each 0 to 255, and the new color is always
        // fully opaque. Any pixel that differs from Color.TRANSPARENT, including half-transparent
        // edge pixels, becomes solid newColor, so anti-aliased outlines lose their soft alpha.
        int newColor = Color.argb(255, rgb[0], rgb[1], rgb[2]);
        int bitmapWidth = bmp.getWidth();
        int bitmapHeight = bmp.getHeight();
        // A mutable copy is needed because setPixel fails on an immutable bitmap, and bitmaps from
        // decodeFile or ImageViewZoomBitmap may be immutable.
        Bitmap bitmap = bmp.copy(bmp.getConfig(), true);// 就是为了处理只读图像不可写入的问题,
        // 如果不可用copy方法,
        // 直接用
        // bitmap=bmp则好用但是bmp是只读的
        for (int i = 0; i < bitmapWidth; i++) {
            for (int j = 0; j < bitmapHeight; j++) {
                // 将非透明的像素替换为新颜色，透明处保留
                if (bitmap.getPixel(i, j) != Color.TRANSPARENT) {
                    bitmap.setPixel(i, j, newColor);
                }
            }
        }
        // The source is recycled after copying, so callers must use only the returned bitmap.
        if (bmp != null && !bmp.isRecycled()) {
            bmp.recycle();
        }
        return bitmap;
    }

    /***
     * 设置图片在控件的位置，以控件的中点居中显示
     *
     * @param view      控件
     * @param w         msc
     * @param h         msc
     * @param pointX    图片的定位点x
     * @param pointY    图片的定位点y
     * @param moveX     控件偏移值X轴
     * @param moveY     控件偏移值Y轴
     * @param faceWidth 脸的宽度
     * @param scale     缩放系数
     */
    public static void setLocal(View view, int w, int h, float pointX,
                                float pointY, int moveX, int moveY, int faceWidth, float scale) {

        // Uses basePoint 5, so the view is centred horizontally on the anchor and may be cropped
        // at the top.
        setLocal(view, w, h, pointX, pointY, moveX, moveY, faceWidth, 5, scale);
    }

    /***
     * 设置图片在控件的位置
     *
     * @param view      控件
     * @param w         msc
     * @param h         msc
     * @param pointX    图片的定位点x
     * @param pointY    图片的定位点y
     * @param moveX     控件偏移值X轴
     * @param moveY     控件偏移值Y轴
     * @param faceWidth 脸的宽度
     * @param basePoint 7 设置发际线 5以控件的中点居中显示 2设置脸框排扣 其他无效果
     * @param scale     缩放系数
     */
    public static void setLocal(View view, int w, int h, float pointX,
                                float pointY, int moveX, int moveY, int faceWidth, int basePoint,
                                float scale) {
        // w and h are MeasureSpecs, and measuring first gives getMeasuredWidth and
        // getMeasuredHeight usable values even before the view has been laid out.
        view.measure(w, h);

        // 获取每个图片x y 定点上的偏移量
        float offsetX = 2 * pointX * scale;
        float offsetY = 2 * pointY * scale;
        // 获取每个图片的宽高
        float view_width = view.getMeasuredWidth();
        float view_High = view.getMeasuredHeight();
        switch (basePoint) {
            // 7 设置发际线
            case 7: {
                // Puts the view's right edge on the anchor and its vertical centre on the anchor
                // height.
                view.setTranslationX(moveX + faceWidth - view_width - offsetX);
                view.setTranslationY(moveY + offsetY - view_High / 2);
                break;
            }
            // 5以控件的中点居中显示
            case 5: {
                // Example: moveX 100, faceWidth 300, view width 80 and offsetX 12 give mx = 100 +
                // 300 - 40 - 12 = 348.
                float mx = moveX + faceWidth - view_width / 2 - offsetX;
                float my = moveY + offsetY - view_High / 2;
                view.setTranslationX(mx);
                // A negative y means the part would start above the top of its container. Instead
                // of moving it up, the top |my| rows are cut off and the view is pinned at y 0, so
                // the visible lower part stays where it would have been. This branch needs the
                // view to be an ImageView whose drawable is a bitmap.
                if (my < 0) {
                    // 超出上边界的部分剪掉
                    Bitmap bitmap = getBmpFromImg((ImageView) view);
                    bitmap = cutHair(bitmap, Math.abs((int) my));
                    ((ImageView) view).setImageBitmap(bitmap);
                    view.setTranslationX(mx);
                    view.setTranslationY(0);
                } else {
                    view.setTranslationY(my);
                }
                break;
            }
            // 2设置脸框排扣
            case 2: {
                // Right edge on the anchor like case 7, but the top edge, rather than the centre,
                // sits at the anchor height.
                view.setTranslationX(moveX + faceWidth - view_width - offsetX);
                view.setTranslationY(moveY + offsetY);
                break;
            }
            // Any other basePoint leaves the view's translation unchanged.
            default:
                break;
        }
    }

    /***
     * 计算图片相对脸框的位置
     *
     * @param bitmap    bitmap图片对象
     * @param pointX     图片的定位点x
     * @param pointY    图片的定位点y
     * @param faceWidth 脸的宽度
     * @param basePoint 7 设置发际线 5以控件的中点居中显示 2设置脸框排扣 其他无效果
     * @param scale     缩放系数
     */
    public static Point setLocal(Bitmap bitmap, float pointX, float pointY,
                                 int faceWidth, int basePoint, float scale) {
        // Returns the top-left of the bitmap inside the face frame, without the frame's own screen
        // offset; callers such as faceSave add moveX and moveY themselves. A null bitmap gives
        // (0,0).
        Point point = null;
        if (bitmap == null) {
            point = new Point(0, 0);
        } else {
            // 获取每个图片x y 定点上的偏移量
            float moveX = pointX * 2 * scale;
            float moveY = pointY * 2 * scale;

            point = new Point();
            switch (basePoint) {
                // 7 设置发际线
                case 7: {
                    point.x = (int) (faceWidth - bitmap.getWidth() - moveX);
                    point.y = (int) (moveY - bitmap.getHeight() / 2);
                    break;
                }

                // 5以控件的中点居中显示
                case 5: {
                    point.x = (int) (faceWidth - bitmap.getWidth() / 2 - moveX);
                    point.y = (int) (moveY - bitmap.getHeight() / 2);
                    break;
                }

                // 2设置脸框排扣
                case 2: {
                    point.x = (int) (faceWidth - bitmap.getWidth() - moveX);
                    // Here y is the raw pointY truncated, not the doubled and scaled offset used
                    // by cases 7 and 5.
                    point.y = (int) (pointY);
                    break;
                }

                // An unknown basePoint leaves the point at (0,0), because new Point() starts at
                // the origin.
                default:
                    break;
            }
        }
        return point;
    }

    /**
     * 对人像的部件进行定位
     *
     * @param headImg   存放头像部件的集合
     * @param pointHash 存放侧点的数组
     * @param w         msc
     * @param h         msc
     * @param moveX     脸框偏移
     * @param moveY     脸框偏移
     * @param faceWidth 脸框的宽度
     * @param scale     缩放系数
     */
    public static void showHead(HashMap<String, ImageView> headImg,
                                HashMap<String, String[]> pointHash, int w, int h, int moveX,
                                int moveY, int faceWidth, float scale) {
        // Every key in pointHash other than 313 and 200 must also be present in headImg, and its
        // array must hold two parseable floats. Otherwise setLocal receives a null view or
        // parseFloat throws, and the loop stops at that key.
        for (String key : pointHash.keySet()) {
            if (!"313".equals(key) && !"200".equals(key))
                setLocal(headImg.get(key), w, h,
                        Float.parseFloat(pointHash.get(key)[0]),
                        Float.parseFloat(pointHash.get(key)[1]), moveX, moveY,
                        faceWidth, scale);
        }
    }

    /**
     * 对人像的部件进行定位
     *
     * @param headImg   存放头像部件的集合
     * @param pointHash 存放侧点的数组
     * @param headBmp   存放头像部件图片的集合
     * @param moveX     脸框偏移
     * @param moveY     脸框偏移
     * @param faceWidth 脸框的宽度
     * @param scale     缩放系数
     */
    public static void showHead(HashMap<String, ImageView> headImg,
                                HashMap<String, String[]> pointHash,
                                HashMap<String, Bitmap> headBmp, int moveX, int moveY,
                                int faceWidth, float scale) {
        // Sizes come from headBmp, not from measuring, so this overload works before layout. A key
        // with no bitmap hides its view instead of moving it.
        for (String key : pointHash.keySet()) {
            if (!"313".equals(key) && !"200".equals(key))
                setLocal(headImg.get(key), headBmp.get(key),
                        Float.parseFloat(pointHash.get(key)[0]),
                        Float.parseFloat(pointHash.get(key)[1]), moveX, moveY,
                        faceWidth, 5, scale);
        }
    }

    /**
     * 设置图片在空间的位置具体请看setLocal(View view,int w, int h ,float pointX ,float
     * pointY,int moveX,int moveY ,int faceWidth,int basePoint)
     *
     * @param view      消息框控件
     * @param bitmap    像框内的图片bitmap
     * @param pointX    eyeX,nosex的值
     * @param pointY    eyeY nose 的值
     * @param moveX     脸框在屏幕中央位置的x
     * @param moveY     脸框在屏幕中央位置的y
     * @param faceWidth 脸框的宽
     * @param basePoint 按基本点定位
     * @param scale     缩放系数
     */
    public static void setLocal(View view, Bitmap bitmap, float pointX,
                                float pointY, int moveX, int moveY, int faceWidth, int basePoint,
                                float scale) {
        // Takes the width and height from the bitmap, so no measure pass is needed. The view's own
        // image is only replaced in the cropping branch.
        float offsetX = 2 * pointX * scale;
        float offsetY = 2 * pointY * scale;
        if (bitmap == null) {
            // INVISIBLE keeps the view's layout space, unlike GONE, so neighbouring views do not
            // shift when a part is missing.
            view.setVisibility(View.INVISIBLE);
        } else {
            view.setVisibility(View.VISIBLE);
            float view_width = bitmap.getWidth();
            float view_High = bitmap.getHeight();
            switch (basePoint) {
                // 7 设置发际线
                case 7: {
                    view.setTranslationX(moveX + faceWidth - view_width - offsetX);
                    view.setTranslationY(moveY + offsetY - view_High / 2);
                    break;
                }
                // 5以控件的中点居中显示
                case 5: {
                    float mx = moveX + faceWidth - view_width / 2 - offsetX;
                    float my = moveY + offsetY - view_High / 2;
                    // cutHair recycles the passed bitmap when it crops it, so a bitmap that the
                    // caller still holds (for example in headBmp) is no longer usable after this
                    // branch.
                    if (my < 0) {
                        // 对发型进行剪切，如果发型高度漫出此区域则进行减掉渗出部分
                        Bitmap cutBitmap = cutHair(bitmap, Math.abs((int) my));
                        ((ImageView) view).setImageBitmap(cutBitmap);

                        view.setTranslationX(mx);
                        view.setTranslationY(0);
                    } else {
                        view.setTranslationX(mx);
                        view.setTranslationY(my);
                    }

                    break;
                }

                // 2设置脸框排扣
                case 2: {
                    view.setTranslationX(moveX + faceWidth - view_width - offsetX);
                    view.setTranslationY(moveY + offsetY);
                    break;
                }
                default:
                    break;
            }
        }
    }

    /***
     * 将点绕圆心旋转ang角度后得到的新坐标
     *
     * @param ang         旋转的角度
     * @param rotatePoint 要旋转的点
     * @param centerPoint 圆心实际坐标
     * @return Point 旋转后的坐标
     */
    public static Point PointRotate(float ang, Point rotatePoint,
                                    Point centerPoint) {
        // The rotation is done relative to the centre point, and then the centre is added back.
        double dx = rotatePoint.x - centerPoint.x;
        double dy = rotatePoint.y - centerPoint.y;

        // Negating the angle and using these sin and cos terms works out to the usual screen
        // rotation by +ang, which turns clockwise on a y-down canvas, the same direction as
        // Canvas.rotate. Example: ang 90 turns (10,0) about (0,0) into (0,10). Results are
        // truncated toward zero by the int cast.
        double angleHude = -(Math.toRadians(ang));// 角度变成弧度
        float x1 = (float) (Math.cos(angleHude) * dx + Math.sin(angleHude) * dy + centerPoint.x);
        float y1 = (float) (Math.cos(angleHude) * dy - Math.sin(angleHude) * dx + centerPoint.y);

        Point point = new Point();
        point.x = (int) x1;
        point.y = (int) y1;
        return point;
    }

    /**
     * 通过线程网络下载图片到本地
     *
     * @param sid Sid
     * @return 图片的本地路径
     */
    public static String getImageFile(String sid) {
        // Asks for the full-size image rather than the thumbnail.
        return getImageFile(sid, true);

    }

    /**
     * 通过线程网络下载图片到本地
     *
     * @param sid           Sid
     * @param scroOrThumbNa 是否是原图，false,那么就是缩略图
     * @return 图片的本地路径
     */
    public static String getImageFile(String sid, boolean scroOrThumbNa) {
        // The returned path is always IMAGE_CREATEPATH plus "src/" or "thumbnail/" plus sid.png.
        // It is returned whether or not the download succeeded, so a decodeFile on it can still
        // give null.
        final String subsid = sid;
        String imgFilePath;
        if (scroOrThumbNa)
            imgFilePath = Constants.IMAGE_CREATEPATH + "src/" + sid + ".png";
        else
            imgFilePath = Constants.IMAGE_CREATEPATH + "thumbnail/" + sid
                    + ".png";
        Bitmap bitmap = null;
        try {
            // Decoding is used as the presence test: a missing, unreadable or too-large file all
            // count as absent and trigger a download. An OutOfMemoryError while decoding is only
            // logged.
            bitmap = BitmapFactory.decodeFile(imgFilePath);
        } catch (OutOfMemoryError error) {
            error.printStackTrace();
        }
        if (bitmap == null) {
            // 新建线程,获取数据
            Thread thread = new Thread(new Runnable() {
                @Override
                public void run() {
                    String urlStr = "http://images.example/" + subsid;
                    BufferedReader in = null;
                    try {
                        // 创建url对象
                        URL url = new URL(urlStr);
                        // 创建connect对象
                        URLConnection connect = url.openConnection();
                        // 取得流
                        InputStream inputStream = connect.getInputStream();
                        // 从流中读取数据
                        in = new BufferedReader(
                                new InputStreamReader(inputStream));
                        String line;
                        StringBuilder sb = new StringBuilder();
                        // 解析数据
                        while ((line = in.readLine()) != null) {
                            sb.append(line);
                        }
                        // 转换为jsonObject
                        JSONObject jo = new JSONObject(sb.toString());
                        // 得到image
                        String src = jo.getString("src");
                        String thumbnail = jo.getString("thumbnail");
                        // Both variants are saved from one response whatever was asked for, so a
                        // later request for the other size finds its file locally. An empty string
                        // skips that variant.
                        if (!"".equals(src)) {

                            // 把Src保存到本地
                            FileUtil.CreateImgFile(
                                    src,
                                    Constants.IMAGE_CREATEPATH + "src/",
                                    subsid + ".png");
                        }
                        if (!"".equals(thumbnail)) {
                            // 把Thumbnail保存到本地
                            FileUtil.CreateImgFile(
                                    thumbnail,
                                    Constants.IMAGE_CREATEPATH + "thumbnail/",
                                    subsid + ".png");
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    } finally {
                        try {
                            if (in != null)
                                in.close();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            });
            thread.start();
            // 等待线程结束
            try {
                thread.join();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // The probe bitmap is only used to test for the file, so it is recycled before the path is
        // returned.
        recycleBmp(bitmap);
        return imgFilePath;
    }

    /***
     * 获取View对象的长，宽
     *
     * @param view 要获取宽高的View
     * @return Point 大小
     */
    public static Point getViewWH(View view) {
        // UNSPECIFIED specs let the view report the size it wants with no parent limit, which
        // gives a size before the view is attached or laid out.
        int w = View.MeasureSpec.makeMeasureSpec(0,
                View.MeasureSpec.UNSPECIFIED);
        int h = View.MeasureSpec.makeMeasureSpec(0,
                View.MeasureSpec.UNSPECIFIED);
        view.measure(w, h);
        return new Point(view.getMeasuredWidth(), view.getMeasuredHeight());
    }

    /***
     * 把bitmap图片转为圆形的
     *
     * @param bitmap 原图
     * @return 转换为剪切圆后的图片
     */
    public static Bitmap toRound(Bitmap bitmap) {
        // The output is a square whose side is the source width, so for a source taller than wide
        // the part below that square is dropped.
        int width = bitmap.getWidth();

        Bitmap output = Bitmap.createBitmap(width, width, Bitmap.Config.ARGB_4444);
        Canvas canvas = new Canvas(output);

        final int color = 0xff424242;
        final Paint paint = new Paint();
        paint.setAntiAlias(true);
        canvas.drawARGB(0, 0, 0, 0);

        paint.setColor(color);// 设置画笔颜色
        // The mask circle has a radius of 9/20 of the width, so a 200-pixel image keeps a circle
        // of radius 90 centred at (100,100) and the outer 10-pixel ring becomes transparent.
        canvas.drawCircle(width / 2, width / 2, width * 9 / 20, paint);

        // SRC_IN keeps the bitmap's pixels only where the circle was painted, and the mask's grey
        // color itself never shows. The result uses ARGB_4444, which lowers color depth.
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(bitmap, 0, 0, paint);// 画Bitmap

        recycleBmp(bitmap);
        return output;
    }

    /***
     * 把bitmap图片转为为矩形的
     *
     * @param bitmap 原图
     * @return 裁剪成矩形的图片
     */
    public static Bitmap toRect(Bitmap bitmap) {
        // Crops a fixed window: x from width/8, width 7/9 of the width, and height 4/5 of the
        // width. For a 720-wide source this gives x 90, width 560 and height 576, so the source
        // must be at least that tall or createBitmap throws. The source is recycled afterwards.
        int width = bitmap.getWidth();
        Bitmap output = Bitmap.createBitmap(bitmap, width / 8, 0, width * 7 / 9,
                width * 4 / 5);
        bitmap.recycle();
        return output;
    }

    /***
     * 把bitmap图片转为为矩形的
     *
     * @param bitmap 原图
     * @param heigh  矩形的高度
     * @return 裁剪成矩形的图片
     */
    public static Bitmap toRect(Bitmap bitmap, int heigh) {
        // Masks the top heigh rows of a width-by-width square with SRC_IN, and everything below
        // heigh becomes transparent. Unlike the other overload, the source bitmap is not recycled,
        // and a heigh larger than the width is clipped by the square.
        int width = bitmap.getWidth();
        Bitmap output = Bitmap.createBitmap(width, width, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(output);

        final int color = 0xff424242;
        final Paint paint = new Paint();
        paint.setAntiAlias(true);
        canvas.drawARGB(0, 0, 0, 0);

        paint.setColor(color);// 设置画笔颜色
        canvas.drawRect(0, 0, bitmap.getWidth(), heigh, paint);

        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(bitmap, 0, 0, paint);// 画Bitmap

        return output;
    }

    /***
     * 显示AlertDialog并设置宽度为屏幕宽度的一半
     *
     * @param activity      当前activity
     * @param msg           AlertDialog显示内容
     * @param sureBtnTxt    设置确定按钮的文字
     */
    public static void ShowDialog(Activity activity, String msg,
                                  String sureBtnTxt) {
        // The dialog is half the screen width from Tools.getScreenMetrics, for example 1080 gives
        // 540. The single positive button has no listener, so it only closes the dialog.
        Point screenPoint = Tools.getScreenMetrics(activity);
        AlertDialog alertDialog = new AlertDialog.Builder(
                activity).setPositiveButton(sureBtnTxt, null).create();

        alertDialog.setMessage(msg);
        // The attributes object is read before show() but written back only after show(), so the
        // dialog window is already set up when the new width is applied.
        WindowManager.LayoutParams params = alertDialog.getWindow()
                .getAttributes();
        alertDialog.show();
        params.width = screenPoint.x / 2;

        alertDialog.getWindow().setAttributes(params);
    }

    /**
     * Renders the stored character rolId into a 560x290 picture, saves it under
     * IMAGE_STORAGEPATH/face with a millisecond timestamp name, and adds it to the device image
     * store. The cursor must contain a row for rolId, because moveToFirst is not checked.
     */
    public static void faceSave(Context context, String rolId) {
        // 创建图片
        Bitmap output = Bitmap.createBitmap(560, 290, Bitmap.Config.ARGB_8888);
        DBFaceDetail dbFaceDetail = new DBFaceDetail(context);
        Cursor faceDetailCursor = dbFaceDetail.select(rolId);
        faceDetailCursor.moveToFirst();
        ArrayList<Bitmap> bitmaps = new ArrayList<Bitmap>();
        ArrayList<PointF> pointBmp = new ArrayList<PointF>();
        String faceInfos = faceDetailCursor.getString(faceDetailCursor
                .getColumnIndex("face"));
        // Face-detail cells are comma-separated, with the image path first; part cells also carry
        // anchor x and y as fields 1 and 2.
        String faceSrc = faceInfos.split(",")[0];

        Bitmap faceBmp = BitmapFactory.decodeFile(faceSrc);

        faceBmp = ImageViewZoomBitmap(context, faceBmp, 0.6f);

        // 记录脸在560*290图中的位置，用于计算部件的偏移
        int moveX = 280 - faceBmp.getWidth() / 2;
        int moveY = faceBmp.getHeight() / 3;
        int[] colors = null;
        String[] columnNames = faceDetailCursor.getColumnNames();
        // Columns are handled in cursor order, and that order is also the drawing order, so later
        // columns are painted over earlier ones. replaceColor reads colors[0..2], so skinColor has
        // to come before face in the column order.
        for (String name : columnNames) {
            String infos = faceDetailCursor.getString(faceDetailCursor.getColumnIndex(name));
            if ("roleId".equals(name) || "gender".equals(name)
                    || "skinColor".equals(name) || "name".equals(name)
                    || "face".equals(name) || "islead".equals(name)
                    || "imgname".equals(name) || "userBackground".equals(name) || "screenshot".equals(name)) {
                if ("skinColor".equals(name)) {
                    String[] strColor = infos.split(",");
                    colors = new int[3];
                    colors[0] = Integer.parseInt(strColor[0]);
                    colors[1] = Integer.parseInt(strColor[1]);
                    colors[2] = Integer.parseInt(strColor[2]);
                } else if ("face".equals(name)) {
                    faceBmp = replaceColor(faceBmp, colors);
                    bitmaps.add(faceBmp);
                    pointBmp.add(new PointF((float) moveX, (float) moveY));
                }
            } else {
                // Every column not named above is treated as a part "path,x,y" and placed with the
                // centred rule (basePoint 5) relative to the scaled face, then shifted by the face
                // offset. Because overbody is not in the list, it is drawn as a part too.
                String[] info = infos.split(",");
                String ImgSrc = info[0];
                float pointX = Float.parseFloat(info[1]);
                float pointY = Float.parseFloat(info[2]);

                Bitmap bitmap = BitmapFactory.decodeFile(ImgSrc);
                bitmap = ImageViewZoomBitmap(context, bitmap, 0.6f);
                bitmaps.add(bitmap);
                Point postion = ImgUtil.setLocal(bitmap, pointX, pointY,
                        faceBmp.getWidth(), 5, 0.6f);
                pointBmp.add(new PointF((float) (postion.x + moveX), (float) (postion.y + moveY)));
            }
        }

        // 图片叠加
        getBitmap(output, bitmaps, pointBmp);

        Date date = new Date();

        // 保存图片到本地
        String fileName = Constants.IMAGE_STORAGEPATH + "face";
        // Creates the face directory on first use; the file name is the current time in
        // milliseconds, so each save adds a new file.
        File file = new File(fileName);
        if (!file.exists()) {
            file.mkdirs();
        }
        fileName += "/" + String.valueOf(date.getTime()) + ".png";
        saveBitmap(output, fileName);

        // 存入到images里面
        MediaStore.Images.Media.insertImage(context.getContentResolver(),
                output, "", "");

        // 更新图片库
        ContentResolver contentResolver = context.getContentResolver();
        // Registers the PNG written above as a separate image-store row with its file path, PNG
        // MIME type and capture time.
        ContentValues contentValues = new ContentValues();
        long timecode = System.currentTimeMillis();
        contentValues.put(MediaStore.Images.Media.DATE_TAKEN, timecode);
        contentValues.put(MediaStore.Images.Media.MIME_TYPE, "image/png");
        contentValues.put(MediaStore.Images.Media.ORIENTATION, 0);
        contentValues.put(MediaStore.Images.Media.DATA, fileName);
        // 图片插入到数据库
        contentResolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                contentValues);

        // 回收图片
        if (output != null && !output.isRecycled()) {
            output.recycle();
        }
        faceDetailCursor.close();
        dbFaceDetail.close();
    }

    /**
     * @param context
     * @param rolId   相机进入的调整人像完毕保存到本地临时文件
     */
    public static void saveFaceForUpdate(Context context, String rolId) {
        // 创建图片
        Bitmap output = Bitmap.createBitmap(290, 290, Bitmap.Config.ARGB_8888);
        // Composes the character on a 290x290 canvas and writes it, shrunk to 250x250, to
        // Cache/FaceCache.png under IMAGE_STORAGEPATH. Each call overwrites the previous file.
        DBFaceDetail dbFaceDetail = new DBFaceDetail(context);
        Cursor faceDetailCursor = dbFaceDetail.select(rolId);
        faceDetailCursor.moveToFirst();
        ArrayList<Bitmap> bitmaps = new ArrayList<Bitmap>();
        ArrayList<PointF> pointBmp = new ArrayList<PointF>();
        String faceInfos = faceDetailCursor.getString(faceDetailCursor
                .getColumnIndex("face"));
        // The face is decoded and scaled first because its width is the frame that every part's
        // position is measured from.
        String faceSrc = faceInfos.split(",")[0];

        Bitmap faceBmp = BitmapFactory.decodeFile(faceSrc);
        faceBmp = ImageViewZoomBitmap(context, faceBmp, 0.6f);

        // 记录脸在290*290图中的位置，用于计算部件的偏移
        int moveX = 145 - faceBmp.getWidth() / 2 - Tools.screenWH.x / 30;
        int moveY = faceBmp.getHeight() / 3;
        int[] colors = null;
        String[] columnNames = faceDetailCursor.getColumnNames();
        for (String name : columnNames) {
            String infos = faceDetailCursor.getString(faceDetailCursor
                    .getColumnIndex(name));
            if ("roleId".equals(name) || "gender".equals(name)
                    || "skinColor".equals(name) || "name".equals(name)
                    || "face".equals(name) || "islead".equals(name)
                    || "imgname".equals(name) || "screenshot".equals(name) || "userBackground".equals(name)) {
                if ("skinColor".equals(name)) {
                    String[] strColor = infos.split(",");
                    colors = new int[3];
                    colors[0] = Integer.parseInt(strColor[0]);
                    colors[1] = Integer.parseInt(strColor[1]);
                    colors[2] = Integer.parseInt(strColor[2]);
                } else if ("face".equals(name)) {
                    faceBmp = replaceColor(faceBmp, colors);
                    bitmaps.add(faceBmp);
                    pointBmp.add(new PointF((float) moveX, (float) moveY));
                } else if ("userBackground".equals(name)) {
                    String[] info = infos.split(",");
                    String ChildsrcImg = info[0];
                    float x = Float.parseFloat(info[1]);
                    float y = Float.parseFloat(info[2]);
                    Bitmap bitmap = BitmapFactory.decodeFile(ChildsrcImg);
                    bitmaps.add(bitmap);
                    pointBmp.add(new PointF(0, 0));
                }
            } else {
                // Every other column is a part positioned like in faceSave: centred rule, scale
                // 0.6, shifted by the face offset.
                String[] info = infos.split(",");
                String ImgSrc = info[0];
                float pointX = Float.parseFloat(info[1]);
                float pointY = Float.parseFloat(info[2]);

                Bitmap bitmap = BitmapFactory.decodeFile(ImgSrc);
                bitmap = ImageViewZoomBitmap(context, bitmap, 0.6f);
                bitmaps.add(bitmap);

                Point postion = ImgUtil.setLocal(bitmap, pointX, pointY,
                        faceBmp.getWidth(), 5, 0.6f);

                pointBmp.add(new PointF(
                        (float) (postion.x + moveX), (float) (postion.y + moveY)));
            }
        }

        // 图片叠加
        getBitmap(output, bitmaps, pointBmp);

        Date date = new Date();

        // 保存图片到本地
        String fileName = Constants.IMAGE_STORAGEPATH + "Cache";
        File file = new File(fileName);
        if (!file.exists()) {
            file.mkdirs();
        }
        fileName += "/FaceCache.png";
        // The 290x290 composite is rescaled to a fixed 250x250 before saving, and both bitmaps are
        // recycled afterwards.
        Bitmap newBitmap = Bitmap.createScaledBitmap(output, 250, 250, true);
        saveBitmap(newBitmap, fileName);

        // 回收图片
        if (output != null && !output.isRecycled()) {
            output.recycle();
        }
        if (newBitmap != null && !newBitmap.isRecycled()) {
            newBitmap.recycle();
        }
        faceDetailCursor.close();
        dbFaceDetail.close();
    }

    /**
     * Any I/O error is only logged, so callers get no signal that the file was not written.
     * Android's PNG encoding is lossless, so the quality value 30 has no effect on the output.
     */
    public static void saveBitmap(Bitmap output, String fileName) {
        try {
            FileOutputStream fos = new FileOutputStream(fileName);
            output.compress(Bitmap.CompressFormat.PNG, 30, fos);
            fos.flush();
            fos.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Fills output with opaque white, then draws each bitmap at the point with the same index, so
     * both lists must be index-aligned and the first entry ends up lowest. Null bitmaps are
     * skipped.
     */
    public static void getBitmap(Bitmap output, ArrayList<Bitmap> bitmaps,
                                 ArrayList<PointF> pointBmp) {

        Canvas canvas = new Canvas(output);
        final Paint paint = new Paint();
        canvas.drawARGB(255, 255, 255, 255);
        paint.setAntiAlias(true);
        paint.setColor(Color.WHITE);
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_OVER));
        for (int i = 0; i < bitmaps.size(); i++) {
            if (bitmaps.get(i) != null) {
                canvas.drawBitmap(bitmaps.get(i), pointBmp.get(i).x,
                        pointBmp.get(i).y, paint);

                // Each bitmap is recycled and its slot cleared right after drawing, so the lists
                // cannot be drawn a second time.
                if (!bitmaps.get(i).isRecycled()) {
                    bitmaps.get(i).recycle();
                    bitmaps.set(i, null);
                    System.out.println("getBitmap(" + i + "):recycle!");
                }
                if (pointBmp.get(i) != null) {
                    pointBmp.set(i, null);
                }
            }
        }
    }

    /**
     * Removes the top y rows. For example, a 200-row bitmap cut by 30 keeps rows 30 to 199, 170
     * rows in all. When y is larger than the height, the bitmap is returned unchanged and is not
     * recycled.
     */
    public static Bitmap cutHair(Bitmap bitmap, int y) {
        if (bitmap.getHeight() >= y) {
            Bitmap bmp = Bitmap.createBitmap(bitmap, 0, y, bitmap.getWidth(),
                    bitmap.getHeight() - y);
            // Recycling happens only after the crop has been created, and the caller receives the
            // crop in its place.
            if (!bitmap.isRecycled()) {
                bitmap.recycle();
            }
            bitmap = bmp;
        }
        return bitmap;
    }

    /**
     * 将view转换成为bitmap
     *
     * @param view 要进行转换的view对象
     * @return Bitamp 返回的bitmap对象
     */
    public static Bitmap convertViewToBitmap(View view) {
        // 新建空间
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(),
                Bitmap.Config.RGB_565);
        // 利用bitmap生成画布
        Canvas canvas = new Canvas(bitmap);

        // 把view中的内容绘制在画布上
        view.draw(canvas);
        // 返回bitmap
        return bitmap;

    }

    /**
     * 回收图片
     *
     * @param bitmap 要回收的图片
     */
    public static void recycleBmp(Bitmap bitmap) {
        // Safe to call with null or with an already recycled bitmap.
        if (bitmap != null && !bitmap.isRecycled()) {
            bitmap.recycle();
        }

    }

    /**
     * 系统初始化加载部件图片与场景
     *
     * @param activity   当前activity 用来获取屏幕大小
     * @param context    数据操作类
     * @param packageId  当前选中的套餐
     * @param packageSid 场景背景图的sid
     * @param scenescale 当前场景的缩放值
     * @param changePort 当前替换过的部件
     */
    @SuppressWarnings("deprecation")
    public static void InitElements(final Activity activity,
                                    final Context context, final String packageId, final String packageSid, float scenescale,
                                    final HashMap<String, String> changePort) {
        // These four lists are parallel: one entry per drawn element, holding the bitmap, its
        // top-left, its rotation and its mirror flag. They are always appended together so that
        // their indices stay aligned, and the drawing loop paints them in list order, except that
        // InitFace puts back hair at index 0.
        List<Bitmap> listBmps = new ArrayList<Bitmap>();
        List<PointF> listBmppoinfs = new ArrayList<PointF>();
        List<Float> listBmpRotate = new ArrayList<Float>();
        List<Boolean> listBmpIsReflect = new ArrayList<Boolean>();

        DBSceneElement dbSceneElement = new DBSceneElement(context);
        DBFaceDetail dbFaceDetail = new DBFaceDetail(context);
        // Maps each role to the scene position of its body row. Later character parts and faces
        // are offset by roleBody.get(role), so each role used there needs a body row in this
        // package.
        HashMap<String, PointF> roleBody = new HashMap<String, PointF>();
        Cursor bodyCursor = dbSceneElement
                .select(new String[]{"packageId", "pid"}, new String[]{packageId,
                        String.valueOf(Constants.body)});
        bodyCursor.moveToFirst();
        while (!bodyCursor.isAfterLast()) {
            // 读取数据库中的内容
            String Sid = bodyCursor.getString(bodyCursor
                    .getColumnIndex("sid"));
            float xaxis = bodyCursor.getFloat(bodyCursor
                    .getColumnIndex("xaxis"));
            float yaxis = bodyCursor.getFloat(bodyCursor
                    .getColumnIndex("yaxis"));
            String role = bodyCursor.getString(bodyCursor
                    .getColumnIndex("role"));
            String bodyScale = bodyCursor.getString(bodyCursor
                    .getColumnIndex("scale"));

            Bitmap bodyBmp = BitmapFactory.decodeFile(getImageFile(Sid));
            bodyBmp = ImageViewZoomBitmap(context, bodyBmp, Float.valueOf(bodyScale) / 100);

            // 加入hashmap中
            roleBody.put(role, new PointF(xaxis, yaxis));
            // 转到下一条记录
            bodyCursor.moveToNext();
        }
        bodyCursor.close();

        // Rows for the lead character (islead 1). InitFace reads the first row, and a count of
        // zero makes the loop below skip most parts.
        Cursor faceCursor = dbFaceDetail.select(new String[]{"islead"},
                new String[]{"1"});
        faceCursor.moveToFirst();
        // 用套餐ID取得场景中的所有部件
        Cursor sceneCursor = dbSceneElement.select(
                new String[]{"packageId"}, new String[]{packageId});
        sceneCursor.moveToFirst();
        while (!sceneCursor.isAfterLast()) {
            Bitmap imgbmp = null;
            String id = sceneCursor.getString(sceneCursor
                    .getColumnIndex("id"));
            float pointX = sceneCursor.getFloat(sceneCursor
                    .getColumnIndex("pointX"));
            float pointY = sceneCursor.getFloat(sceneCursor
                    .getColumnIndex("pointY"));
            float portscale = sceneCursor.getFloat(sceneCursor
                    .getColumnIndex("scale"));
            float portrotate = sceneCursor.getFloat(sceneCursor
                    .getColumnIndex("rotate"));
            String sid = sceneCursor.getString(sceneCursor
                    .getColumnIndex("sid"));
            String role = sceneCursor.getString(sceneCursor
                            .getColumnIndex("role"));
            int reflect = sceneCursor.getInt(sceneCursor
                    .getColumnIndex("reflect"));
            int type = sceneCursor.getInt(sceneCursor
                    .getColumnIndex("type"));
            String pid = sceneCursor.getString(sceneCursor
                    .getColumnIndex("pid"));
            int hidden = sceneCursor.getInt(sceneCursor
                    .getColumnIndex("hidden"));

            // 这些部件不在此处绘制，跳过
            if (("34".equals(pid)) || ("35".equals(pid)) || ("36".equals(pid))
                    || ("8".equals(pid)) || ("9".equals(pid))
                    || ("11".equals(pid)) || ("10".equals(pid))) {
                sceneCursor.moveToNext();
                continue;
            }
            // 若为1，表示当前部件是不可见属性，不进行显示跳过
            if (hidden == 1) {

                sceneCursor.moveToNext();
                continue;
            }

            // 对脸部的表情额外处理，未替换过时使用默认的图片
            if ((pid.equals("28") || pid.equals("29"))
                    && !changePort.containsKey(role + "_" + pid)) {
                if (pid.equals("28")) {
                    sid = "208";
                } else {
                    sid = "201";
                }
                imgbmp = BitmapFactory.decodeFile(getImageFile(sid));
            }
            // 没有人物主角时跳过
            else if (faceCursor.getCount() == 0) {
                sceneCursor.moveToNext();
                continue;
            }
            // 脸部、道具和背景直接取sid对应的图片
            else if (pid.equals("13") || pid.equals("8") || pid.equals("9")
                    || pid.equals("10") || pid.equals("11") || pid.equals("34")
                    || pid.equals("35") || pid.equals("36") || type == 1) {
                imgbmp = BitmapFactory.decodeFile(getImageFile(sid));

            }
            // 衣服
            else {
                // 根据主角的衣服取对应的部件
                String file = faceCursor.getString(faceCursor.getColumnIndex("overbody")).split(",")[0];
                String fileSid = file.substring(file.lastIndexOf("/") + 1, file.lastIndexOf("."));

                DBCharacter dbCharacter = new DBCharacter(context);
                Cursor characterCursor = dbCharacter.select(new String[]{"parentId", "mPid"}, new String[]{fileSid, pid});
                characterCursor.moveToFirst();
                // With no matching character row imgbmp stays null; it may still be appended, but
                // the drawing loop skips null bitmaps.
                if (characterCursor.getCount() != 0) {
                    sid = characterCursor.getString(characterCursor.getColumnIndex("mSid"));
                    imgbmp = BitmapFactory.decodeFile(getImageFile(sid));
                }

                characterCursor.close();
                dbCharacter.close();
            }

            // 进行比例缩放
            if (portscale != 0) {
                imgbmp = ImageViewZoomBitmap(context, imgbmp, ((portscale / 100) * scenescale));
            }
            // Stays (0,0) for character parts whose type is not 0.
            float imgMoveX = 0.0f;
            float imgMoveY = 0.0f;
            // 如果类型为0的是场景中的道具,1是背景，该类型需要特殊处理背景缩放的比例

            if (role.equals("0")) {

                if (type == 1) {
                    float portXaxis = sceneCursor.getFloat(sceneCursor.getColumnIndex("xaxis"));
                    float portYaxis = sceneCursor.getFloat(sceneCursor.getColumnIndex("yaxis"));
                    imgMoveX = portXaxis * scenescale - imgbmp.getWidth() / 2;
                    imgMoveY = portYaxis * scenescale - imgbmp.getHeight() / 2;

                    listBmps.add(imgbmp);
                    listBmppoinfs.add(new PointF(imgMoveX, imgMoveY));
                    listBmpRotate.add(portrotate);
                    if (reflect == 1) {
                        listBmpIsReflect.add(true);
                    } else {
                        listBmpIsReflect.add(false);
                    }
                }
                sceneCursor.moveToNext();
                continue;
            } else if (pid.equals("13")) {
                InitFace(context, faceCursor, imgbmp, role, portrotate,
                        (portscale * scenescale) / 100,
                        pointX * (scenescale) + roleBody.get(role).x,
                        pointY * (scenescale) + roleBody.get(role).y, reflect,
                        changePort, listBmps, listBmppoinfs, listBmpRotate,
                        listBmpIsReflect);
                sceneCursor.moveToNext();
                continue;
            } else {
                // Example: pointX 20, scenescale 1.5 and a body x of 300 put the part at x 330.
                if (type == 0) {
                    imgMoveX = (pointX) * (scenescale) + roleBody.get(role).x;
                    imgMoveY = (pointY) * (scenescale) + roleBody.get(role).y;
                }

            }

            // Appended together with the three adds below so that all four lists keep the same
            // index for this element.
            if (reflect == 1) {

                listBmpIsReflect.add(true);
            } else {

                listBmpIsReflect.add(false);
            }

            listBmps.add(imgbmp);
            listBmppoinfs.add(new PointF(imgMoveX, imgMoveY));
            listBmpRotate.add(portrotate);

            sceneCursor.moveToNext();

        }
        faceCursor.close();
        sceneCursor.close();
        dbFaceDetail.close();
        dbSceneElement.close();

        // 使用ARGB_4444降低大图的内存占用
        Bitmap bitmap = Bitmap.createBitmap(Tools.getScreenWidth(activity),
                Tools.getScreenHeight(activity), Bitmap.Config.ARGB_4444);

        Canvas canvas = new Canvas(bitmap);
        Bitmap packageBmp = BitmapFactory.decodeFile(getImageFile(packageSid));
        // The package background is drawn first, so every listed element lies over it. Without
        // it (missing and not downloaded) the elements are drawn on the empty canvas.
        if (packageBmp != null)
            canvas.drawBitmap(packageBmp, 0, 0, null);
        for (int i = 0; i < listBmps.size(); i++) {
            Bitmap tmp = listBmps.get(i);
            if (tmp != null) {
                //背景场景里面的道具进行绘制
                PointF pointF = listBmppoinfs.get(i);

                float degress = listBmpRotate.get(i);
                // Rotation and mirroring pivot on each element's own centre, and restore undoes
                // them, so transforms never carry over to the next element. For a 100x60 bitmap at
                // (50,20), the pivot is (100,50), and the bitmap is mirrored first and then
                // rotated.
                canvas.save();
                if (degress != 0) {
                    canvas.rotate(degress,
                            pointF.x + tmp.getWidth() / 2,
                            pointF.y + tmp.getHeight() / 2);
                }
                if (listBmpIsReflect.get(i)) {
                    canvas.scale(-1, 1,
                            pointF.x + tmp.getWidth() / 2,
                            pointF.y + tmp.getHeight() / 2);
                }
                canvas.drawBitmap(tmp, pointF.x, pointF.y, null);
                // Each element is freed as soon as it is drawn, so peak memory stays near the
                // canvas plus one element.
                listBmps.set(i, null);
                if (!tmp.isRecycled()) {
                    tmp.recycle();

                }
                canvas.restore();
            }
        }

        // Writes sceneTemp/packageId.png under IMAGE_CREATEPATH. creatImage writes the same name,
        // so the most recent call for a package wins.
        String fileName = Constants.IMAGE_CREATEPATH + "sceneTemp";
        File file = new File(fileName);
        if (!file.exists()) {
            file.mkdirs();
        }
        fileName += "/" + packageId + ".png";

        saveBitmap(bitmap, fileName);

        // 回收图片
        if (packageBmp != null && !packageBmp.isRecycled()) {
            packageBmp.recycle();
        }
        if (bitmap != null && !bitmap.isRecycled()) {
            bitmap.recycle();
        }

    }

    /**
     * Adds the lead's face and features to the shared lists. faceBmp is used only for its size, as
     * the frame for feature positions, and the drawn face is taken from the face column and
     * colored with Constants.FACECOLOR. Any exception ends the method with the parts added so far;
     * each part's four list adds come together, so the lists stay aligned.
     */
    private static void InitFace(Context context, Cursor faceCursor,
                                 Bitmap faceBmp, String roleId, float facePortrotate, float scale,
                                 float moveX, float moveY, int reflect,
                                 HashMap<String, String> changePort, List<Bitmap> listBmps,
                                 List<PointF> listBmppoinfs, List<Float> listBmpRotate,
                                 List<Boolean> listBmpIsReflect) {
        try {
            // 设置颜色
            int[] colors = Constants.FACECOLOR;
            // The cursor is rewound so that the first lead row is read, whatever position the
            // caller left it in.
            faceCursor.moveToFirst();
            String[] columnNames = faceCursor.getColumnNames();
            Bitmap bmp = null;
            for (String columnName : columnNames) {
                String infos = faceCursor.getString(faceCursor.getColumnIndex(columnName));
                // Metadata columns produce nothing here. overbody is listed as well, so the lead's
                // body image is not drawn by this method; InitElements draws clothing from
                // DBCharacter rows instead. The face column is handled separately after this
                // block.
                if ("roleId".equals(columnName) || "gender".equals(columnName)
                        || "skinColor".equals(columnName) || "overbody".equals(columnName)
                        || "name".equals(columnName) || "face".equals(columnName)
                        || "islead".equals(columnName) || "imgname".equals(columnName)
                        || "userBackground".equals(columnName) || "screenshot".equals(columnName)) {

                } else {
                    String[] info = infos.split(",");
                    String ChildsrcImg = "";
                    float pointX = Float.parseFloat(info[1]);
                    float pointY = Float.parseFloat(info[2]);
                    String fpid = NametoPid.get(columnName);
                    if ("eye".equals(columnName)) {
                        fpid = "35";
                    } else if ("eyeBrown".equals(columnName)) {
                        fpid = "34";
                    } else if ("mouth".equals(columnName)) {
                        fpid = "36";
                    }
                    // 针对单个替换，可能优先被替换的部件
                    if (changePort.containsKey("0_" + fpid)
                            || changePort.containsKey(roleId + "_" + fpid)) {
                        ChildsrcImg = getImageFile(changePort.get("0_" + fpid) != null ? changePort
                                .get("0_" + fpid) : changePort.get(roleId + "_"
                                + fpid));

                        bmp = BitmapFactory.decodeFile(ChildsrcImg);
                    } else {
                        bmp = BitmapFactory.decodeFile(info[0]);
                    }
                    bmp = ImageViewZoomBitmap(context, bmp, scale);
                    // Anchors use the same doubling rule as setLocal, after the part itself has
                    // been scaled by the same factor.
                    pointX = pointX * scale * 2;
                    pointY = pointY * scale * 2;

                    float leftTopX = 0.0f;
                    // For a mirrored face, x is measured from the left edge of the frame instead
                    // of the right. Example: a 200-wide frame, pointX 60 and a 40-wide part give
                    // 40 when mirrored and 200 - 60 - 20 = 120 otherwise.
                    if (reflect == 1) {
                        leftTopX = pointX - bmp.getWidth() / 2;
                    } else {
                        leftTopX = faceBmp.getWidth() - pointX
                                - bmp.getWidth() / 2;
                    }
                    float leftTopY = pointY - bmp.getHeight() / 2;

                    // The drawing loop rotates each bitmap about its own centre. Subtracting where
                    // the part's own top-left goes under that rotation from where its frame
                    // top-left goes under rotation about the face centre yields a draw point that
                    // puts the part's centre exactly where rotating it with the whole face would
                    // put it, apart from int truncation.
                    Point leftTopPoint = PointRotate(facePortrotate,
                            new Point((int) leftTopX, (int) leftTopY),
                            new Point(faceBmp.getWidth() / 2,
                                    faceBmp.getHeight() / 2));
                    Point imgLeftTopPoint = PointRotate(facePortrotate,
                            new Point(0, 0), new Point(bmp.getWidth() / 2,
                                    bmp.getHeight() / 2));
                    // 后发放在最底层
                    if (!"behindHair".equals(columnName)) {
                        listBmps.add(bmp);
                        listBmppoinfs.add(new PointF(leftTopPoint.x
                                - imgLeftTopPoint.x + moveX, leftTopPoint.y
                                - imgLeftTopPoint.y + moveY));
                        listBmpRotate.add(facePortrotate);
                        if (reflect == 1) {
                            listBmpIsReflect.add(true);
                        } else {
                            listBmpIsReflect.add(false);
                        }
                    } else {
                        // Index 0 of the shared lists puts back hair beneath everything added
                        // before it as well, including scene backgrounds, with only the package
                        // background under it.
                        listBmps.add(0, bmp);
                        listBmppoinfs.add(0,
                                new PointF(leftTopPoint.x - imgLeftTopPoint.x
                                        + moveX, leftTopPoint.y
                                        - imgLeftTopPoint.y + moveY));
                        listBmpRotate.add(0, facePortrotate);
                        if (reflect == 1) {
                            listBmpIsReflect.add(0, true);
                        } else {
                            listBmpIsReflect.add(0, false);
                        }
                    }
                }

                if ("face".equals(columnName)) {
                    String[] info = infos.split(",");
                    if (info != null && info.length > 0) {
                        // The face image is decoded from the first field of the cell, recolored,
                        // and kept in leadfaceBmp. A scaled copy is drawn, so the static bitmap
                        // stays valid after the list is recycled.
                        leadfaceBmp = BitmapFactory.decodeFile(info[0]);
                        leadfaceBmp = replaceColor(leadfaceBmp, colors);
                    }
                    bmp = leadfaceBmp.copy(leadfaceBmp.getConfig(), true);
                    String ChildsrcImg = info[0];
                    BitmapFactory.decodeFile(ChildsrcImg);
                    bmp = ImageViewZoomBitmap(context, bmp, scale);
                    listBmps.add(bmp);
                    // The face is drawn at the frame origin itself; its rotation about its own
                    // centre matches the frame rotation used for the parts.
                    listBmppoinfs.add(new PointF(moveX, moveY));
                    listBmpRotate.add(facePortrotate);
                    if (reflect == 1) {
                        listBmpIsReflect.add(true);
                    } else {
                        listBmpIsReflect.add(false);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * static synchronized shares one lock with getURLimage, so only one scene build or image
     * download runs at a time. Each element image is fetched over the network on the calling
     * thread, so this must not be called on the main thread.
     */
    public static synchronized void creatImage(Activity activity,
                                               Bitmap backgroundBitmap, String packageId,
                                               ArrayList<CreatImageEntity> data) {
        if (backgroundBitmap != null) {
            // Draws on a same-size ARGB_8888 copy so that the background can be recycled at the
            // end.
            Bitmap bitmap = Bitmap.createBitmap(backgroundBitmap.getWidth(),
                    backgroundBitmap.getHeight(), Bitmap.Config.ARGB_8888);

            Canvas canvas = new Canvas(bitmap);
            canvas.drawBitmap(backgroundBitmap, 0, 0, null);
            for (int i = 0; i < data.size(); i++) {

                // Each element blocks until its download finishes or fails, and a failed fetch
                // simply leaves that element out.
                Bitmap tmp = getURLimage(data.get(i).getSrc());

                // 图片获取失败时跳过
                if (tmp != null) {
                    float degress = data.get(i).getRotate();
                    float x = data.get(i).getXaxis();
                    float y = data.get(i).getYaxis();

                    canvas.save();
                    // Moves the origin so that the bitmap's centre lands on (x, y); for example, a
                    // 100x80 image at (300,200) is drawn from (250,160). Rotation, mirroring and
                    // scaling all pivot on the bitmap centre, so the scale is applied to the
                    // content first, then the mirror, then the rotation.
                    canvas.translate(
                            x
                                    - tmp.getWidth() / 2,
                            y
                                    - tmp.getHeight() / 2);

                    if (degress != 0) {
                        canvas.rotate(degress, tmp.getWidth() / 2,
                                tmp.getHeight() / 2);
                    }
                    if (data.get(i).getReflect() == 1) {
                        canvas.scale(-1, 1, tmp.getWidth() / 2,
                                tmp.getHeight() / 2);
                    }
                    if (data.get(i).getScale() != 1f) {
                        canvas.scale(data.get(i).getScale(),
                                data.get(i).getScale(),
                                tmp.getWidth() / 2,
                                tmp.getHeight() / 2);
                    }
                    canvas.drawBitmap(tmp, 0, 0, null);
                    if (!tmp.isRecycled()) {
                        tmp.recycle();
                    }
                    canvas.restore();


                }
            }
            String fileName;
            // Falls back to IMAGE_STORAGEPATH when IMAGE_CREATEPATH is null. The file name
            // sceneTemp/packageId.png is the same one InitElements writes.
            if (Constants.IMAGE_CREATEPATH == null) {
                fileName = Constants.IMAGE_STORAGEPATH + "sceneTemp";
            } else
                fileName = Constants.IMAGE_CREATEPATH + "sceneTemp";

            File file = new File(fileName);
            if (!file.exists()) {
                file.mkdirs();
            }
            fileName += "/" + packageId + ".png";
            saveBitmap(bitmap, fileName);
            // 回收图片
            if (bitmap != null && !bitmap.isRecycled()) {
                bitmap.recycle();
            }

            // The caller's background bitmap is recycled here, so it cannot be reused after this
            // call.
            if (backgroundBitmap != null && !backgroundBitmap.isRecycled()) {
                backgroundBitmap.recycle();

            }
        }
    }

    /**
     * Returns null when the URL is malformed, the connection fails, the 6000 ms connect timeout
     * passes, or the stream is not a decodable image. All such errors are only logged.
     */
    public static synchronized Bitmap getURLimage(String url) {
        Bitmap bmp = null;
        try {
            URL myurl = new URL(url);
            // 获得连接
            HttpURLConnection conn = (HttpURLConnection) myurl.openConnection();
            conn.setConnectTimeout(6000);// 设置超时时间
            conn.setDoInput(true);
            // Turning caches off makes each call fetch the image again rather than using a cached
            // copy.
            conn.setUseCaches(false);// 不缓存
            conn.connect();
            InputStream is = conn.getInputStream();// 获得图片的数据流
            bmp = BitmapFactory.decodeStream(is);
            is.close();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return bmp;
    }

}
