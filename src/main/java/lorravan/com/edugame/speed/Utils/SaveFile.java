/*
 * Persists app data locally through three stores: raw files in the app's private file area, ACache
 * entries looked up by a string key, and JSON arrays serialized into SharedPrefUtils strings under
 * a key prefixed with the stored "userid" preference. The record and SCORD helpers each read the
 * whole array for the current user, append or replace one element, and write the whole string
 * back, so two writes to the same key must not interleave. The bitmap helpers convert between
 * images and Base64 JPEG text. checkResource reports whether every cached list the speed game
 * needs is present.
 */
package lorravan.com.edugame.speed.Utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.util.Base64;

import com.alibaba.fastjson.JSON;
import com.lorravan.framework.util.LogUtil;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import lorravan.com.edugame.speed.Bean.CampusSpeedType;
import lorravan.com.edugame.utils.SharedPrefUtils;

public class SaveFile {
    private static final String RECORD = "Record";
    private static final String UID = "Uid";

    /**
     * 写入文件到数据data/data/包名/file下面
     *
     * @param fileName 要存的文件名
     * @param listData 写入的list数据
     * @param context  上下文环境
     */
    public static void writeFiles(String listData, String fileName, Context context) {
        try {
            // MODE_PRIVATE replaces any existing file of that name rather than appending, so each
            // call stores only listData. Any failure is printed and swallowed, so callers cannot
            // tell that the write failed.
            FileOutputStream fout = context.openFileOutput(fileName, Context.MODE_PRIVATE);
            // getBytes uses the platform default charset, which is the same one readFiles decodes
            // with through ByteArrayOutputStream.toString.
            byte[] bytes = listData.getBytes();
            fout.write(bytes);
            fout.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns the whole file as text. It returns null when the file is missing or reading fails,
     * because res keeps its initial null when an exception is caught.
     */
    public static String readFiles(String fileName, Context context) {
        String res = null;
        try {
            FileInputStream fin = context.openFileInput(fileName);
            ByteArrayOutputStream arrayOutputStream = new ByteArrayOutputStream();
            byte[] buffer = new byte[1024];
            int length = -1;
            // Reads up to 1024 bytes at a time and copies only the count actually read, so a final
            // partial block adds no stale bytes.
            while ((length = fin.read(buffer)) != -1) {
                arrayOutputStream.write(buffer, 0, length);
            }

            res = arrayOutputStream.toString();
            fin.close();
            arrayOutputStream.close();

        } catch (Exception e) {
            e.printStackTrace();
        }
        return res;
    }

    /**
     * 存储JSONArray类型数据
     *
     * @param key    每种存储数据对应的key
     * @param mJSONArray 要存取的JSONArray
     * @param context 上下文对象
     */
    public static void saveJsonArray(String key, JSONArray mJSONArray, Context context) {
        // A null array is logged and skipped, leaving any earlier value under key in place.
        if (mJSONArray == null) {
            LogUtil.e("ddd", "存储的数据mJSONArray为空");
            return;
        }
        ACache mCache = ACache.get(context);
        mCache.put(key, mJSONArray);

    }

    /**
     * 存储JSONObject类型数据
     *
     * @param key     每种存储数据对应的key
     * @param mObject 要存取的JSONObject
     * @param context 上下文对象
     */
    public static void saveJsonObject(String key, JSONObject mObject, Context context) {
        // A null object is ignored without logging, so the previous entry under key survives.
        if (mObject == null) {
            return;
        }
        ACache mCache = ACache.get(context);
        mCache.put(key, mObject);
    }

    /**
     * 读取JSONObject类型数据
     *
     * @param key     每种存储数据对应的key
     * @param context 上下文对象
     */
    public static JSONObject readJsonObject(String key, Context context) {
        ACache mCache = ACache.get(context);
        return mCache.getAsJSONObject(key);

    }

    /**
     * 读取JSONArray类型数据
     *
     * @param key     每种存储数据对应的key
     * @param context 上下文对象
     */
    public static JSONArray readJsonArray(String key, Context context) {
        ACache mCache = ACache.get(context);
        return mCache.getAsJSONArray(key);

    }

    /**
     * 存储String字符串
     *
     * @param key     每种存储数据对应的key
     * @param content 要存取的字符串
     * @param context 上下文对象
     */
    public static void saveString(String key, String content, Context context) {
        // Null or empty content is not stored, so an earlier value under the same key stays and
        // readString still returns it.
        if (!TextUtils.isEmpty(content)) {
            ACache mCache = ACache.get(context);
            mCache.put(key, content);
        }

    }

    /**
     * 读取String字符串
     *
     * @param key     每种存储数据对应的key
     * @param context 上下文对象
     */
    public static String readString(String key, Context context) {
        ACache mCache = ACache.get(context);
        String data = mCache.getAsString(key);
        return data;
    }


    /**
     * 把Base64字符串解析成图片 icon，解析失败返回null
     *
     * @param string Base64编码的图片数据
     */
    public static Bitmap stringToIcon(String string) {
        Bitmap bitmap;
        try {
            byte[] bitmapArray;
            // Base64.decode throws IllegalArgumentException on malformed input, and the catch
            // turns that into null. BitmapFactory itself returns null when the bytes are not a
            // decodable image.
            bitmapArray = Base64.decode(string, Base64.DEFAULT);
            bitmap = BitmapFactory.decodeByteArray(bitmapArray, 0,
                    bitmapArray.length);
            return bitmap;
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * 把ICON转换成string
     *
     * @param icon 需要转换的图标
     */
    public static String iconToString(Bitmap icon) {
        // 将BITMAP压缩为JPEG数据流，然后编码为Base64字符串
        ByteArrayOutputStream bStream = new ByteArrayOutputStream();
        // JPEG has no alpha channel, so transparent pixels do not survive a round trip through
        // stringToIcon.
        icon.compress(Bitmap.CompressFormat.JPEG, 100, bStream);
        byte[] byteArray = bStream.toByteArray();
        // Base64.DEFAULT inserts line breaks in long output; stringToIcon decodes with the same
        // flag and accepts them.
        String string = Base64.encodeToString(byteArray, Base64.DEFAULT);
        return string;
    }

    /**
     * 存储播放的JSONArray
     *
     * @param content    存储的JSON字符串数据
     * @param isUploaded 该JSON字符串是否已经提交
     * @param context    上下文环境
     * @param position   要保存的JSON在数组中的位置 若要添加一条新的数据 直接传0
     * @param isUpdate   如果是添加一条JSON则传false 如果是更新一条JSON 则传true 此时只会更新isUploaded
     */
    public static boolean saveRecordJsonArray(String content, boolean isUploaded, Context context, int position, boolean isUpdate) {
        try {
            JSONObject o;
            // The key depends on the "userid" preference, which defaults to 0, so each user has a
            // separate array and a missing id uses the key "0Recordjsonarray".
            int userid = SharedPrefUtils.getInt(context, "userid", 0);
            String jsonString = SharedPrefUtils.getString(context, userid + "Recordjsonarray", "");
            JSONArray jsonArray;
            if (TextUtils.isEmpty(jsonString)) {
                jsonArray = new JSONArray();
            } else {
                jsonArray = new JSONArray(jsonString);
            }
            // Adding ignores position and appends the new element, with its isSubmit and content
            // fields, at the end.
            if (!isUpdate) {  //如果是添加一条记录
                o = new JSONObject();
                o.put("isSubmit", isUploaded);
                o.put("content", content);
                jsonArray.put(o);
                SharedPrefUtils.putString(context, userid + "Recordjsonarray", jsonArray.toString());
                // Returns false here, since isUpdate is false in this branch.
                return isUpdate;
            } else {  //如果是更新一条记录的提交结果
                if (isUpdate) {
                    // Updating keeps content and only overwrites isSubmit of the element at
                    // position, so that element must already exist for optJSONObject to return an
                    // object.
                    JSONObject object = jsonArray.optJSONObject(position);
                    object.put("isSubmit", isUploaded);
                    jsonArray.put(position, object);
                    SharedPrefUtils.putString(context, userid + "Recordjsonarray", jsonArray.toString());
                    // Both successful branches return false. Only a JSONException, such as stored
                    // text that does not parse, reaches the final return, which then gives back
                    // the caller's isUpdate.
                    return false;
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return isUpdate;
    }

    /**
     * 获取存储的播放数据在SharedPreference里获取
     *
     * @param context 上下文环境
     */
    public static JSONArray readRecordJsonArray(Context context) {
        // Returns null both when nothing is stored for the current user and when the stored text
        // is not a valid JSON array.
        JSONArray jsonArray = null;
        try {
            int userid = SharedPrefUtils.getInt(context, "userid", 0);
            String jsonString = SharedPrefUtils.getString(context, userid + "Recordjsonarray", "");
            if (TextUtils.isEmpty(jsonString)) {
                return null;
            }
            jsonArray = new JSONArray(jsonString);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonArray;
    }

    /**
     * 保存SCORD游戏的速度
     *
     * @param underLevel   当前关卡的所在的级别 1 2 3
     * @param readspeed    速度
     * @param isUploaded   是否已提交
     * @param context      上下文环境
     * @param userId       所玩的userId
     * @param under        哪个年级
     * @param phase        哪个阶段
     * @param update       是否已经有过记录，false第一次记录，true已经有过记录 只是更新这次的输入数据
     * @param index        已经记录的数组的index值
     * @return 传入的update值，false第一次插入，true 更新
     */
    public static boolean saveScordJsonArray(int underLevel, int readspeed, boolean isUploaded, Context context,
                                             int userId, String under, String phase, boolean update, int index) {
        try {
            JSONObject o;
            // The storage key comes from the "userid" preference, while the userId parameter is
            // only written into each element, so the two ids can differ.
            int Uid = SharedPrefUtils.getInt(context, "userid", 0);
            String jsonString = SharedPrefUtils.getString(context, Uid + "SCORDjsonarray", "");
            JSONArray jsonArray;
            if (TextUtils.isEmpty(jsonString)) {
                jsonArray = new JSONArray();
            } else {
                jsonArray = new JSONArray(jsonString);
            }
            // An update builds a fresh object with all six fields and writes it over index. If
            // index is past the end, org.json pads the gap with nulls.
            if (update) { //若是有过记录 则只是更新速度
                o = new JSONObject();
                o.put("isSubmit", isUploaded);
                o.put("readspeed", readspeed);
                o.put("userid", userId);
                o.put("under", under);
                o.put("phase", phase);
                o.put("underLevel", underLevel);
                jsonArray.put(index, o);
                SharedPrefUtils.putString(context, Uid + "SCORDjsonarray", jsonArray.toString());
                return update;
            } else {
                // A first record is appended to the end, so index is not used on this path.
                o = new JSONObject();
                o.put("isSubmit", isUploaded);
                o.put("readspeed", readspeed);
                o.put("userid", userId);
                o.put("under", under);
                o.put("phase", phase);
                o.put("underLevel", underLevel);
                jsonArray.put(o);
                SharedPrefUtils.putString(context, Uid + "SCORDjsonarray", jsonArray.toString());
                // Success returns the caller's update flag unchanged, the same value the final
                // return gives after a JSONException, so the result is the same whether or not the
                // save happened.
                return update;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return update;
    }

    /**
     * 读取存储的SCORD游戏速度
     *
     * @param context 上下文环境
     */
    public static JSONArray readScordJsonArray(Context context) {
        JSONArray jsonArray = null;
        try {
            int Uid = SharedPrefUtils.getInt(context, "userid", 0);
            String jsonString = SharedPrefUtils.getString(context, Uid + "SCORDjsonarray", "");
            // An empty or absent entry returns null rather than an empty array.
            if (!TextUtils.isEmpty(jsonString)) {
                jsonArray = new JSONArray(jsonString);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonArray;
    }

    /**
     * 检查缓存是否为空，只从关键缓存中判断
     */
    public static boolean checkResource(Context context){
        JSONArray categoriesJsonArray = SaveFile.readJsonArray("categoriesArray", context);
        JSONArray bookjson = SaveFile.readJsonArray("bookArray", context);
        JSONArray speedarray = SaveFile.readJsonArray("materials_speedArray", context);
        JSONArray classarray = SaveFile.readJsonArray("materials_classificationArray", context);

        // Resources count as ready only when all four key lists are cached. The loops below can
        // only turn this to false.
        boolean isenable = false;
        if(categoriesJsonArray != null && bookjson != null &&
                speedarray != null && classarray != null){
            isenable = true;
        }

        // 读取缓存的速度
        if(isenable) {
            // Each speedArray entry names the cache key "speedUrl" plus that entry. The check
            // fails if that text is empty, parses with fastjson to null, or parses to an empty
            // list; a fastjson parse error is not caught here. For example, the entry "a" requires
            // readString("speedUrla") to hold a non-empty array.
            for (int i = 0; i < speedarray.length(); i++) {
                String speedUrl = speedarray.optString(i);

                String str_speed = SaveFile.readString("speedUrl" + speedUrl, context);

                List<CampusSpeedType> speedList;
                if (TextUtils.isEmpty(str_speed) || (speedList = JSON.parseArray(str_speed, CampusSpeedType.class)) == null ||
                        speedList.isEmpty()) {
                    isenable = false;
                }
            }
        }

        // 读取缓存的分类
        if(isenable) {
            // Classification entries only need non-empty cached text under "classUrl" plus the
            // entry; that text is not parsed.
            for (int i = 0; i < classarray.length(); i++) {
                String url = classarray.optString(i);
                String str_class = SaveFile.readString("classUrl" + url, context);
                if (TextUtils.isEmpty(str_class)) {
                    isenable = false;
                }
            }
        }
        // An empty speed or classification array passes its loop untouched, so four lists that are
        // present but empty still return true.
        return isenable;
    }


}
