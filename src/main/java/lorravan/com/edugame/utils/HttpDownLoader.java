package lorravan.com.edugame.utils;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

public class HttpDownLoader {
	 
    private URL url = null;
     
    /**
     * readLine strips line breaks, so lines are joined with no separator. The text is decoded with
     * the platform default charset. On any error (bad URL, error status, broken connection) null
     * is returned.
     */
    public String downLoadText(String strUrl){
        // 创建字符串缓冲区
        StringBuffer sb = new StringBuffer();
        BufferedReader buffer = null;
        try {
            url = new URL(strUrl);
            //创建一个连接管理
            HttpURLConnection urlConn = (HttpURLConnection)url.openConnection();
             
            buffer = new BufferedReader(new InputStreamReader(urlConn.getInputStream()));
            String line = null;
            //读取一行的文本
            while ((line = buffer.readLine()) != null) {
                sb.append(line);
            }
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }finally{
            try {
                if (buffer != null) {
                    buffer.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
         
        return sb.toString();
    }
 
    /**
     * Returns 0 on success and -1 on failure, including a read or write error inside inputSD. The
     * url field is shared, so one instance should not run two downloads at once.
     */
    public int downLoadFile(String strUrl, String path, String fileName){
        InputStream is = null;
        FileUtils fileUtils = new FileUtils();
        File file = null;
        try {
            url = new URL(strUrl);
            HttpURLConnection conn = (HttpURLConnection)url.openConnection();
            is = conn.getInputStream();
            if ((file = fileUtils.inputSD(path, fileName, is)) == null) return -1;
        } catch (IOException e) {
            e.printStackTrace();
            return -1;
        }finally{
            try {
                if (is != null) {
                    is.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
         
        return 0;
    }
}
