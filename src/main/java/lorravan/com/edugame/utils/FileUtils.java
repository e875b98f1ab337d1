/*
 * Copies an InputStream into a new file after creating its directory. inputSD drives the create
 * helpers, and the paths it gets are used as given, not resolved against SDPath.
 */
package lorravan.com.edugame.utils;

import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class FileUtils {
    /**
     * Static, so all instances share it, and each new FileUtils resets it to the external storage
     * root plus a slash.
     */
    private static String SDPath;
 
    public String getSDPath() {
        return SDPath;
    }
    public void setSDPath(String sDPath) {
        SDPath = sDPath;
    }
 
    public FileUtils() {
        // 得到当前外部存储设备的目录( /SDCARD )
        SDPath = Environment.getExternalStorageDirectory() + "/";
    }
     
    /**在SD卡上创建文件
     * @throws IOException*/
    public File createSDFile(String fileName) throws IOException{
        File file = new File(fileName);
        // Any existing file is removed first, so the returned file starts empty.
        if(file.exists()) file.delete();
        file.createNewFile();
        return file;
    }
     
    /**在SD卡上创建目录*/
    public File createSDDir(String dirName){
        File dir = new File(dirName);
        // mkdir makes only the last level, and its result is ignored, so an existing directory is
        // fine.
        dir.mkdir();
        return dir;
    }
     
    /**判断SD卡上的文件是否存在*/
    public static boolean isFileExist(String fileName){
        File file = new File(fileName);
        return file.exists();
    }
     
     
    /**将一个InputStream里面的数据写入到SD卡中*/
    public File inputSD(String path ,String fileName, InputStream input){
        File file = null;
 
        OutputStream output = null;
        try {
            createSDDir(path);
            // path and fileName are joined directly, so path must end with a separator; the input
            // stream is not closed here and stays with the caller.
            file = createSDFile(path + fileName);
            output = new FileOutputStream(file);
            byte buffer[] = new byte[4 * 1024];
            int len;
            while((len = input.read(buffer)) != -1){
                output.write(buffer,0,len);
            }
            output.flush();
        } catch (IOException e) {
            // On a read or write error null is returned, so a partial file is not taken as whole.
            e.printStackTrace();
            file = null;
        }finally{
            try {
                if(output != null){
                    output.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return file;
    }
     
}
