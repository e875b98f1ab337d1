package com.lorravan.framework.network.http.okhttp.callback;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

import okhttp3.Response;

/**
 * 下载回调: 把响应体写入 destFileDir/destFileName, 结果为该文件
 */
public abstract class FileCallBack extends Callback<File>
{
    private String destFileDir;
    private String destFileName;

    public FileCallBack(String destFileDir, String destFileName)
    {
        this.destFileDir = destFileDir;
        this.destFileName = destFileName;
    }

    /**
     * 下载进度, 非主线程回调
     * @param progress 已写入的比例 0~1 (总长度未知时为0)
     * @param total    总字节数, 未知时为-1
     */
    public abstract void inProgress(float progress, long total);

    /**
     * Runs on okhttp's worker thread. The directory is created if missing, and the body is copied
     * in 2 KB reads.
     */
    @Override
    public File parseNetworkResponse(Response response) throws Exception
    {
        File dir = new File(destFileDir);
        if (!dir.exists())
        {
            dir.mkdirs();
        }
        File file = new File(dir, destFileName);
        long total = response.body().contentLength();
        long sum = 0;
        byte[] buf = new byte[2048];
        InputStream is = response.body().byteStream();
        // The file is overwritten from the start.
        FileOutputStream fos = new FileOutputStream(file);
        try
        {
            int len;
            while ((len = is.read(buf)) != -1)
            {
                fos.write(buf, 0, len);
                sum += len;
                // Example: 1024 of 4096 bytes gives 0.25. Without a Content-Length, total is -1
                // and progress stays 0.
                inProgress(total > 0 ? sum * 1.0f / total : 0f, total);
            }
            fos.flush();
        } finally
        {
            // Both streams are closed even when a read or write fails, and a partly written file
            // is left in place.
            fos.close();
            is.close();
        }
        return file;
    }

    public String getDestFileDir()
    {
        return destFileDir;
    }

    public void setDestFileDir(String destFileDir)
    {
        this.destFileDir = destFileDir;
    }

    public String getDestFileName()
    {
        return destFileName;
    }

    public void setDestFileName(String destFileName)
    {
        this.destFileName = destFileName;
    }
}
