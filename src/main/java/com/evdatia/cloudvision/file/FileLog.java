/*
 * Appends timestamped debug messages to one log file per day under the app's Log directory on
 * storage and also echoes each message to logcat. flog builds the file name from fnmDate, creates
 * the directory when needed, then appends either the timestamp and message or, for very short
 * messages, a blank-line separator.
 */
package com.evdatia.cloudvision.file;

import android.util.Log;

import java.io.File;
import java.io.FileWriter;
import java.text.SimpleDateFormat;
import java.util.Date;

public class FileLog {
        private static final String FLOG_DEV_MARK = "!-!flogDev   ";
        /**
         * Shared formatter for the per-line timestamp prefix; flog is synchronized, so its own use
         * of this formatter is serialized.
         */
        public static SimpleDateFormat fmtLogTime = new SimpleDateFormat("yyyy-MM-dd-HH:mm:ss");
    public static boolean isDebug = true;
        
        public static boolean isDebug(){
                return isDebug;
        }
        
        /**
         * Returns today's date as year-month-day, so every message written on the same day lands
         * in the same "fLog-<date>.log" file.
         */
        public static String fnmDate()
        {
                SimpleDateFormat fmt = new SimpleDateFormat("yyyy-MM-dd");
                Date curDate = new Date(System.currentTimeMillis());
                String strDate = fmt.format(curDate);
                return strDate;
        }
        
        /**
         * Synchronized so concurrent callers cannot interleave their writes in the shared daily
         * file.
         */
        public static synchronized void flog(String msg)
        {
                Log.d("fLogException", msg);
                String fnm = DirsUtil.getSD_DIRS(true)+"/Log"+File.separator+"fLog-" + fnmDate()+".log";
                File path =  new File(DirsUtil.getSD_DIRS(true)+"/Log");
                if(!path.exists()) {
            path.mkdirs();
        }
                FileWriter stream = null;
                try {
                        // The second argument true opens in append mode, so earlier entries of the
                        // day are kept.
                        stream = new FileWriter(fnm, true);
                Date curDate = new Date(System.currentTimeMillis());
                String strDate = fmtLogTime.format(curDate);
                    // Messages shorter than two characters, including the empty string, write only
                    // a blank-line separator with no timestamp.
                    if(msg.length()<2){
                        stream.write("\r\n\r\n");
                        stream.flush();
                        stream.close(); 
                    }
                    else {
                    // The timestamp is written directly before the message with no separator
                    // between them.
                    stream.write(strDate);
                    stream.write(msg);
                stream.write("\r\n");
                stream.flush();
                stream.close();
            
                }
                } catch(Exception e) {
                        // Write failures are only reported to logcat and never rethrown to the
                        // caller.
                        Log.e("ActMap2 Err=", e.toString());
                        // 写入失败时也关闭文件
                        try {
                                if (stream != null) stream.close();
                        } catch (Exception ce) {
                        }
                }
        }

}
