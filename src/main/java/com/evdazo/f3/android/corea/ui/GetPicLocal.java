/*
 * Lets a web page pick a local image and get back the server's reply for it. The picked content
 * URI is resolved to a file path through MediaStore. uploadRunnable then runs on a new thread
 * while a progress dialog shows. It scales the image by a sample size taken from its width,
 * compresses it to JPEG and Base64-encodes it into the XML body. The static fields let the page
 * code and this activity share the WebView and the last reply.
 */
package com.evdazo.f3.android.corea.ui;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Base64;
import android.util.Log;
import android.webkit.WebView;
import android.widget.ImageView;

import com.evdazo.f3.android.corea.manager.ClientConfig;
import com.evdazo.f3.ec600193.android.R;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Opens the image picker on create, uploads the picked image as XML with a Base64 JPEG, then
 * passes the server's reply to getPath in the static mWebView, on the main thread. The page's
 * picker sets mWebView before starting this activity.
 */
public class GetPicLocal extends Activity {

	/**
	 * Shown once the upload starts and dismissed in the upload's finally block.
	 */
	private ProgressDialog pd;
    public GetPicLocal() {

    }
    public static WebView mWebView;
    /**
     * Holds the body of the last 200 reply; being static, it outlives this activity.
     */
    public static String picpath;

     public void onCreate(Bundle savedInstanceState) 
     {
            super.onCreate(savedInstanceState); 
          pd = new ProgressDialog(this);
    	  pd.setTitle("请稍等，正在提交.....！");
    	  pd.setIcon(R.drawable.icon);
          Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
          intent.setType(IMAGE_TYPE);
          // IMAGE_CODE (0) is the request code onActivityResult checks; the fields declared below
          // are instance fields, so they are set before onCreate runs.
          startActivityForResult(intent, IMAGE_CODE);
     }
    

     //选择的图片
       private final String IMAGE_TYPE="image/*";         
       private final int IMAGE_CODE=0;    ////这里的IMAGE_CODE是自己任意定义的
       private String picturePath;
       private String images;
       FileInputStream in;
       ImageView view;
     @Override
     protected void onActivityResult(int requestCode, int resultCode, Intent data) 
     {              
         // Null data, as from a cancelled pick, starts no upload, and since finish is only called
         // by the upload, the activity then stays open.
         ContentResolver resolver = getContentResolver();               
         //此处的用于判断接收的Activity是不是你想要的那个
         if (requestCode == IMAGE_CODE && data != null) 
         {                                                               
         try {
               Uri originalUri = data.getData();        //获得图片的uri
          
               Bitmap bm = MediaStore.Images.Media.getBitmap(resolver, originalUri);                 
               String[] proj = {MediaStore.Images.Media.DATA};
             
             //查询图片在媒体库中的路径
              Cursor cursor = managedQuery(originalUri, proj, null, null, null);     
             //获取图片路径所在列的索引
              int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);          
            //将光标移至开头 ，这个很重要，不小心很容易引起越界
              cursor.moveToFirst();        
            //最后根据索引值获取图片路径
               picturePath = cursor.getString(column_index);             
               Log.e("GetPicLocal",picturePath);
               System.out.println(picturePath);
              // The runnable reads picturePath, so it has to be set before the thread starts, as
              // it is here.
              new Thread(uploadRunnable).start();
    	  	  pd.show();
           
         } catch (IOException e) {
               // An IOException from getBitmap lands here before the thread starts, so nothing is
               // sent and the dialog is not shown.
               e.printStackTrace();
         }
         }
     super.onActivityResult(requestCode, resultCode, data);
     }
     /**
      * Runs off the main thread because the HttpURLConnection calls do network I/O; only the
      * WebView call is posted back through runOnUiThread.
      */
     Runnable uploadRunnable = new Runnable() {
         @Override
         public void run() {
             try {
               // The body is user > username, imagename, image, with the image parts only when a
               // path was found; /sdcard/DCIM/a.jpg gives imagename a.jpg.
               StringBuilder sb = new StringBuilder();
               sb.append("<user>");
               sb.append("<username>");
               sb.append("demo_user");
               sb.append("</username>");
             
               System.out.println("picturePath"+picturePath);
                if (picturePath != null) {
                 sb.append("<imagename>");  
                 String imagename = picturePath.substring(picturePath.lastIndexOf('/')+1);               
                 sb.append(imagename);
                 sb.append("</imagename>");
                 sb.append("<image>");
                 //这里将图片转化为String类型的
                 try {                    
                   // Base64.DEFAULT wraps its output, so the image text holds a line break every
                   // 76 characters.
                   images = bitmapToString(picturePath);
                   sb.append(images);
                  } catch (Exception e) {
                   e.printStackTrace();
                  }
                 sb.append("</image>");
                }
                sb.append("</user>");
                String pathUrl = sb.toString();            
             
            URL url = new URL(ClientConfig.ModuleServer + "/FileUpload/FileUploadServlet");
            System.out.println(url);
            HttpURLConnection conn = (HttpURLConnection)url.openConnection();
            conn.setRequestMethod("POST"); 
            conn.setDoOutput(true);  
            conn.setDoInput(true);
            OutputStream out = conn.getOutputStream();
            // getBytes encodes the body in the platform's default charset.
            out.write(pathUrl.getBytes());
            out.close();
                   //接受返回的值
                   int n = conn.getResponseCode();                  
                  // Only a 200 reply calls the page. Whatever the reply, or a failure, the dialog is
                  // dismissed and the activity finishes.
                  if (n == 200) {
                      InputStream is = conn.getInputStream();
                 
                      Reader reader = new InputStreamReader(is);
                      // The reply is read 16 chars at a time until the stream ends.
                      char[] buff = new char[16];
                     
                      StringBuilder sb2 = new StringBuilder();
                      int len = 0;
                      while ((len = reader.read(buff)) != -1) {
                          sb2.append(buff,0,len);
                      }
                      reader.close();
                      System.out.println(sb2.toString());
                      picpath=sb2.toString();
                      // 转义后再放入JS字符串；WebView只能在主线程调用
                      final String jsPath = toJsStringLiteral(picpath);
                      runOnUiThread(new Runnable() {
                          public void run() {
  	    	    	          mWebView.loadUrl("javascript:getPath("+jsPath+")");
                          }
                      });
  	    	    	 
                  }
                  conn.disconnect();
                    
            } catch (Exception e) {
                e.printStackTrace();
           } finally {
                pd.dismiss();
                finish();
           }
          }

      };
       /**
        * Example: width 1000, height 750, reqWidth 400; integer division makes 1000/400 = 2, so
        * widthRatio is 2, the second value is 2*750 = 1500, and the smaller, 2, is returned; a
        * width up to reqWidth gives 1.
        */
       public static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth) {  
            // 源图片的高度和宽度  
            final int height = options.outHeight;  
            final int width = options.outWidth;  
            int inSampleSize = 1;  
            if (width > reqWidth ) {  
          
            // 计算出实际宽度和目标宽度的比率  
            final int widthRatio = Math.round(width / reqWidth);  
            inSampleSize = Math.round(width / reqWidth * height);  
            // 取两者中较小的值作为inSampleSize
            if (inSampleSize >= widthRatio) {
                inSampleSize = widthRatio;
            }
            }
            return inSampleSize;  
            }  
      public static Bitmap getSmallBitmap(String filePath) {  
          final BitmapFactory.Options options = new BitmapFactory.Options();  
          // This first pass only fills outWidth and outHeight; decodeFile returns null here and
          // allocates no pixels.
          options.inJustDecodeBounds = true;  

          BitmapFactory.decodeFile(filePath, options); 
          // The decoder rounds inSampleSize down to a power of two, so 3 samples as 2.
          options.inSampleSize = calculateInSampleSize(options, 400);  
          // Decode bitmap with inSampleSize set  
          options.inJustDecodeBounds = false;  
          return BitmapFactory.decodeFile(filePath, options);  
      }  
   
      public static String bitmapToString(String filePath) {  
          // decodeFile returns null for an unreadable file, so compress then throws; the caller
          // prints it and still sends the rest with an empty image.
          Bitmap bm = getSmallBitmap(filePath);  
          ByteArrayOutputStream baos = new ByteArrayOutputStream();    
          // Quality 40 of 100 keeps the Base64 text, and so the upload, small.
          bm.compress(Bitmap.CompressFormat.JPEG, 40, baos);    
          byte[] b = baos.toByteArray();   
          return Base64.encodeToString(b, Base64.DEFAULT);    
      }    

      private static String toJsStringLiteral(String s) {
          StringBuilder b = new StringBuilder(s.length() + 2);
          b.append('\'');
          for (int i = 0; i < s.length(); i++) {
              char c = s.charAt(i);
              if ((c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z') || (c >= '0' && c <= '9')
                      || c == '.' || c == '_' || c == '-' || c == '/' || c == ':') {
                  b.append(c);
              } else {
                  // A char above 0xFFFF arrives as two surrogate chars, each escaped on its own,
                  // which JavaScript joins back into one.
                  b.append(String.format("\\u%04x", (int) c));
              }
          }
          b.append('\'');
          return b.toString();
      }

}
