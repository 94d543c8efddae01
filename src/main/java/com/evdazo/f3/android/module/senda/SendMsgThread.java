/*
 * Sends one message from a background thread: it marks the message as sending, zips and uploads
 * any attachments in resumable chunks, then posts the message XML and records the server's
 * verdict. run drives the whole sequence: a status update and broadcast, the retry loop in
 * sendPickEditF3, removal from both thread registries, and a final refresh broadcast.
 * sendPickEditF3 calls uploadAttachment, which uses zipAttatchment, readFileStream and
 * sendDataBufferBreakPoint, before it builds the message with getMsgXml and posts it with
 * sendMessage. Every HTTP connection comes from setConnection. The chunked upload writes the
 * instance fields progress, progressFlag and zipSize, and UpdateProgress reads them.
 */
package com.evdazo.f3.android.module.senda;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evdazo.f3.android.corea.manager.Constants;
import com.evdazo.f3.android.corea.manager.Engine;
import com.evdazo.f3.android.util.BroadcastSender;
import com.evdazo.f3.android.util.GuidCreator;
import com.evdazo.f3.android.util.LogManager;
import com.evdazo.f3.android.util.Response;
import com.evdazo.f3.android.util.ThreadManager;
import com.evdazo.f3.android.util.base.FileUtils;
import com.evdazo.f3.android.util.base.HttpUtils;
import com.evdazo.f3.android.util.base.LogUtil;
import com.evdazo.f3.android.util.base.XMLHandler;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.ProtocolException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import javax.xml.parsers.DocumentBuilderFactory;

import org.apache.tools.zip.ZipEntry;
import org.apache.tools.zip.ZipOutputStream;
import org.w3c.dom.Document;

public class SendMsgThread extends Thread
{
	private Context context; 
	private TTMessage msg;
	/**
	 * Shared cap for attachment-upload attempts and message-send attempts together in
	 * sendPickEditF3; each failed attempt sleeps 3 seconds before the counter moves on.
	 */
	private static final int retryCount = 30;
	/**
	 * Byte length of the zip, set in uploadAttachment before sendDataBufferBreakPoint divides by
	 * it to compute a percentage.
	 */
	private long zipSize = 0 ;
	private String msgId = null;
	/**
	 * Last computed upload percentage, written per block by sendDataBufferBreakPoint and
	 * re-broadcast by UpdateProgress.
	 */
	private int progress=0;
	/**
	 * Loop condition for UpdateProgress; it is set true when a chunked upload starts and cleared
	 * in that upload's finally block.
	 */
	private boolean progressFlag = true;

	/**
	 * Filled by getMsgXml from inline content markers when the message is not a new edit.
	 */
	private Vector<Attachment> attachments = new Vector<Attachment>();
	/**
	 * Shared prefix so that zip entry names from zipAttatchment and the names listed by getMsgXml
	 * both take the form Attachment_<index><extension> and can be matched up.
	 */
	private String AttachmentName = "Attachment";
	/**
	 * The moduleid argument is not stored; each instance serves exactly the one message passed in.
	 */
	public SendMsgThread(Context context,String moduleid,TTMessage message)
	{	
		this.context = context;
		this.msg = message;
	}
	
	@Override
	public void run()
	{
		//Step 1: update msg status
		//And broadcast to refresh the inbox list
		TTMsgManager.updateMessageById(context, msg.getId(), "status", String.valueOf(Constants.MSG_STATUS_SENDING));
		// Broadcasting before the upload lets the inbox list show the sending status while the
		// possibly long transfer runs.
		BroadcastSender sender=new BroadcastSender(context);
		sender.broadcast(Constants.BROADCAST_REFRESH_INBOX_LIST);
		
		//Step 2: do uploading main procedure
		sendPickEditF3();
		
		//Step 3: Remove thread
		ThreadManager.removeThread(Thread.currentThread().getName());
		SendThreadManager threadManager=new SendThreadManager(context);
		threadManager.removeThread(msg.getId()+"");	
		// 刷新发件箱数据
		threadManager.render();
		//Step 4: broadcast
		new BroadcastSender(context).broadcast(Constants.BROADCAST_REFRESH_INBOX_LIST);
		
	}
	/**
	 * A Result of "1" saves the message as done with the server's MSGID and deletes the temporary
	 * zip. Any other parsed reply sets retry to retryCount so that the failure branch runs with
	 * ResultDesc as the error text.
	 */
	public void sendPickEditF3()
	{
		boolean success = false;
		String errorCodeDesc = "";
		String filePath="";
		int retry = 0;
		// The paths that call continue increment retry themselves and skip the increment at the
		// bottom. An exception falls through the catch to that increment, so each failed attempt
		// counts once.
		while(retry < retryCount)
		{
			try
			{
				boolean hasAttachment = false;
				//创建缓存目录
				FileUtils.createDir(Constants.TT_TEMP, true);
				if(null != msg.getAttachments() && !"".equalsIgnoreCase(msg.getAttachments()))
				{
					hasAttachment = true;
				}
				if (hasAttachment)
				{
					// The zip path is keyed by message id, so a retry finds the earlier zip on
					// disk; uploadAttachment only zips when the file is missing. The upload itself
					// repeats on every loop pass, including after a failed send.
					filePath=Constants.TT_TEMP + msg.getId() + ".zip";
					if(!uploadAttachment(filePath))
					{
						Thread.sleep(3000);
						LogManager.logSysInfo("发送失败，第[" + retry + "]次重试");
						retry++;
						continue;
					}
				}
				// leave at most three attempts for sending the message itself
				if(retry < retryCount-3)
				{
					// Example: if the attachment upload succeeds with retry at 5, retry jumps to
					// 27, so the send is tried at 27, 28 and 29 before the loop ends at 30.
					retry = retryCount-3;
				}
				// sendMessage returns null on any connection or parse failure, which leads to the
				// sleep-and-retry branch below.
				Document doc = sendMessage(getMsgXml(), Constants.getModuleInterfaceServer(context) + Constants.INTERFACE_SENDF3);
				
				if (null == doc)
				{
					Thread.sleep(3000);
					LogManager.logSysInfo("发送失败，第[" + retry + "]次重试");
					retry++;
					continue;
				}
				
				if (null != doc && "1".equalsIgnoreCase(XMLHandler.handlerNodeByTagName(doc,"Result")))
				{
					try
					{
						msgId = XMLHandler.handlerNodeByTagName(doc,"MSGID");
						msg.setStatus(Constants.MSG_STATUS_SEND_DONE);
						msg.setTtId(msgId);
						// If saving throws, success stays false, yet the done broadcast still
						// fires and the loop breaks with retry below retryCount, so the failure
						// branch after the loop is skipped.
						TTMsgManager.saveMessage(context, msg); //save 发送
						success = true;
						if(!"".equals(filePath))
						{
							File file=new File(filePath);
							if(file.exists())
							{
								FileUtils.deleteFile(filePath);
							}
						}
					}
					catch (Exception e)
					{
						LogManager.logEx(e);
					}
					Engine.getInstance().getBroadcastSender(context).broadcast(Constants.TT_BROADCAST_ACTION_SEND_MSG_DONE);
					LogUtil.d(this.getClass(),"msgId = "+ msgId);
					break;
				}
				else
				{
					success = false;
					// Forcing retry to the cap ends retrying on a server rejection and satisfies
					// the failure condition after the loop.
					retry = retryCount;
					if(null != doc)
					{
						errorCodeDesc = XMLHandler.handlerNodeByTagName(doc,"ResultDesc");
						break;
					}
					else
					{
						break;
					}
				}
			}
			catch (Exception e)
			{
				LogManager.logEx(e);
				try
				{
					Thread.sleep(3000);
				}
				catch (InterruptedException e1)
				{
					e1.printStackTrace();
				}
				LogManager.logSysInfo("发送失败，第[" + retry + "]次重试");
			}
			retry++;
		}
		// Reached either when all attempts are used up or when the server rejected the message.
		if (!success && retry >= retryCount)
		{
			try
			{
				msg.setStatus(Constants.MSG_STATUS_SEND_FAIL);
				TTMsgManager.saveMessage(context, msg); //save 发送
				ContentValues cv = new ContentValues();
				// The broadcast carries the server's ResultDesc when one was returned, otherwise a
				// default failure text, under the key "errercode" as it stands.
				if(null != errorCodeDesc && !errorCodeDesc.equalsIgnoreCase(""))
				{
					cv.put("errercode", errorCodeDesc);
				}
				else
				{
					LogUtil.d(getClass(), "发送失败");
					cv.put("errercode", "发送失败");
				}			
				Engine.getInstance().getBroadcastSender(context).broadcast(Constants.TT_BROADCAST_ACTION_SEND_MSG_FAIL, cv);
				
			}
			catch (Exception e)
			{
				LogManager.logEx(e);
			}
		}
	}
	
	/**
	 * is successful return true else false.
	 * ZIP the attachments if needed and upload the zip file
	 */
	public boolean uploadAttachment(String filePath)
	{
		
		// "0" is sent as FileId when the message has no stored attachment id yet.
		String attId = "0";
		boolean flag =false;
		String fileId="";
		File mailZipFile = new File(filePath);
		// zip the attachments only when the zip file doesn't exist yet
		if ((mailZipFile == null || !mailZipFile.exists())&&!(zipAttatchment(msg,filePath)))
		{
			// A zip that failed partway is not uploaded.
			mailZipFile.delete();
		}
		// A FileId saved by an earlier attempt is reused, so the server can report how much of
		// that file it already holds.
		if(null != msg.getAttachmentId() && !"".equalsIgnoreCase(msg.getAttachmentId()))
			attId = msg.getAttachmentId();
		// If zipping failed, the partial file was deleted above, so flag stays false and the
		// caller counts a failed attempt.
		if(mailZipFile != null && mailZipFile.exists())
		{
			zipSize = mailZipFile.length();
			String subUrl = Constants.INTERFACE_GET_UPLOADFILE_INFO;
			String fileInfo = Constants.getModuleInterfaceServer(context)+ subUrl;
			// The reply to this query gives the FileId to upload to and a Location, the byte
			// offset from which the upload resumes.
			fileInfo += "?LoginMsisdn=" + Constants.userId;//LoginMsisdn
			fileInfo += "&ECID=600193";//ECID
			fileInfo += "&FileId="+attId;//FileId
			fileInfo += "&FileSize="+mailZipFile.length();//FileSize
			
			fileInfo+="&ex=zip";
			fileInfo+="&MD5Verify="+"abc123";
			Document documentFile = HttpUtils.getRemoteXmlToDoc(fileInfo);

			if ((documentFile != null) && ("1".equalsIgnoreCase(XMLHandler.handlerNodeByTagName(
					documentFile, "Result"))))
			{
				fileId= XMLHandler.handlerNodeByTagName(documentFile, "FileId");
				//保存新增加的attachmentId
				msg.setAttachmentId(fileId);
				TTMsgManager.updateMessageById(context, msg.getId(), "attachmentid", fileId);
				// This parse sits outside the try, so a non-numeric Location throws up to
				// sendPickEditF3's catch and counts as a failed attempt.
				long location = Long.parseLong(XMLHandler.handlerNodeByTagName(documentFile, "Location"));
				
				try{
					
					String strURL = Constants.getModuleInterfaceServer(context) + Constants.INTERFACE_UPLOADFILE_BREAKPOINT;
					strURL += "?LoginMsisdn=" + Constants.userId;//LoginMsisdn
					strURL += "&FileId=" + fileId;
					strURL+="&MD5Verify="+"abc123";
					// If readFileStream returns null, sendDataBufferBreakPoint returns false and
					// the close below throws, which the catch logs; flag stays false.
					BufferedInputStream bufferedInputStream = readFileStream(filePath);
					// Sends 1024-byte blocks starting at the server-reported offset.
					flag = sendDataBufferBreakPoint(bufferedInputStream,strURL,1024,location);
					bufferedInputStream.close();
				}catch(Exception e){
					LogManager.logEx(e);
				}
				
			}
		}
		return flag;
	}
	/**
	 * Returns true only when every file from getAttatchmentList has been written as an entry.
	 * Entry i is named Attachment_i plus that file's extension, where i counts only files that
	 * exist.
	 */
	public boolean zipAttatchment(TTMessage msg,String filePath)
	{
		List<File> fileList = getAttatchmentList(msg);
		if(null != msg && null != msg.getAttachments() && !"".equalsIgnoreCase(msg.getAttachments()))
		{
			try
			{
				File file = new File(filePath);
				file.createNewFile();
				ZipOutputStream zos = new ZipOutputStream(new FileOutputStream(file));
				// 8 KB copy buffer used for every entry.
				byte[] buffer = new byte[1024 * 8];
				int count = 0;
				for(int i = 0; i < fileList.size(); i++)
				{
					File mkzip=fileList.get(i);
					ZipEntry zipEntry = new ZipEntry(AttachmentName+"_"+i+getExName(mkzip.getName()));
					zos.putNextEntry(zipEntry);
					BufferedInputStream bis = new BufferedInputStream(new FileInputStream(mkzip));
					while((count = bis.read(buffer)) != -1)
					{
						zos.write(buffer, 0, count);
					}
					bis.close();
					zos.setEncoding("gbk");
					zos.closeEntry();
				}
				zos.close();
				return true;
			}
			catch (FileNotFoundException e)
			{
				e.printStackTrace();
			}
			catch (IOException e)
			{
				e.printStackTrace();
			}
		}
		return false;
	}
	/**
	 * Splits the comma list, strips anything up to and including ":::", and keeps only paths that
	 * are existing regular files. Example: "x:::/sdcard/a.jpg" becomes /sdcard/a.jpg. Returns null
	 * when the attachment string is null.
	 */
	public List<File> getAttatchmentList(TTMessage msg)
		{
			List<File> attList = null;
			if (null != msg.getAttachments())
			{
				String[] atts = msg.getAttachments().split(",");
				if (null != atts && atts.length > 0)
				{
					attList = new ArrayList<File>();
	
					for (String attPath : atts)
					{
						if (attPath.contains(":::"))
						{
							attPath = attPath.substring(attPath.indexOf(":::")
									+ ":::".length());
						}
	
						File attFile = new File(attPath);
						if (null != attFile && attFile.exists()
								&& attFile.isFile())
							attList.add(attFile);
					}
				}
			}
			return attList;
		}
	
	/**
	 * Builds the request XML together with a ContentValues holding the same field values;
	 * Response.getVerify turns that ContentValues into the MD5Verify element. Because the method
	 * is called on every send attempt, each attempt carries a fresh Guid.
	 */
	public String getMsgXml()
	{
		String AttachmentsStr = AttachmentName;
		StringBuffer MsgXml = new StringBuffer("");
		ContentValues cv = new ContentValues();

		MsgXml.append("<?xml version=\"1.0\" encoding=\"utf-8\"?>\r\n");
		MsgXml.append("<MessageInfo>\r\n");
		MsgXml.append("\t<LoginMsisdn>" + Engine.getMe(context).getMsisdn() + "</LoginMsisdn>\r\n");
		cv.put("LoginMsisdn", Engine.getMe(context).getMsisdn());

		MsgXml.append("\t<ToUserID>" + msg.getToUserId() + "</ToUserID>\r\n");
		cv.put("ToUserID", msg.getToUserId());

		// Escaped in the XML only; the signature is made from the subject as it is.
		MsgXml.append("\t<Subject>" + TextUtils.htmlEncode(String.valueOf(msg.getSubject())) + "</Subject>\r\n");
		cv.put("Subject", msg.getSubject());

		if (msg.isReport())
		{
			MsgXml.append("\t<Report>" + 1 + "</Report>");
			cv.put("Report", "" + 1);
		}
		else
		{
			MsgXml.append("\t<Report>" + 0 + "</Report>");
			cv.put("Report", "" + 0);
		}
		MsgXml.append("\t<ECID>600193</ECID>\r\n");
		cv.put("ECID", "600193");

		GuidCreator guid = new GuidCreator();
		String guidInfo = guid.createNewGuid(2);
		MsgXml.append("\t<Guid>" + guidInfo + "</Guid>\r\n");
		cv.put("Guid", guidInfo);
		// Angle brackets and ampersands become full-width lookalikes so the content can go inside
		// the element unescaped; the replaced text is also what goes into the verify values.
		String content=msg.getContent().replaceAll("<", "《").replaceAll(">", "》").replaceAll("&", "＆");

		// New edits refer to the uploaded zip by AttachmentId. Example: "a.jpg,b.txt" lists
		// Attachment_0.jpg and Attachment_1.txt. An id that is empty or "0" adds no attachment
		// elements.
		if(Constants.MADE_NEW_EDIT == msg.getEditType())
		{
			if (msg.getAttachmentId() != null && !"".equalsIgnoreCase(msg.getAttachmentId()) && !"0".equalsIgnoreCase(msg.getAttachmentId()))
			{
				MsgXml.append("\t<AttachmentId>" + msg.getAttachmentId() + "</AttachmentId>\r\n");
				if(null != msg.getAttachments() && ! "".equalsIgnoreCase(msg.getAttachments()))
				{
					String[] atts = msg.getAttachments().split(",");
					if (null != atts && atts.length > 0)
					{
						MsgXml.append("\t<Attachments>\r\n");
						for (int i = 0; i < atts.length; i++)
						{
							MsgXml.append("\t\t<Attachment name=\"" + AttachmentsStr+ "_" + i + getExName(atts[i]) + "\"/>\r\n");
						}
						MsgXml.append("\t</Attachments>");
					}
				}
			}
		}

		else
			{
			// Other edits keep attachments inline. Example: "[/img=/Message/a.jpg]" becomes
			// "[/img=Attachment_0.jpg]", because the file's absolute path is replaced inside the
			// content.
			if (msg.getContent() != null && msg.getContent().length() > 0)
			{
				attachments = getAttachmentsFromContent(msg.getContent());
				if (attachments != null && attachments.size() > 0)
				{
					for (int i = 0; i < attachments.size(); i++)
					{
						String exName = getExName(attachments.elementAt(i).getFile().getName());
						content = content.replace(attachments.elementAt(i).getPath(), AttachmentsStr+ "_" + i + exName);
					}
				}
			}
		}
		MsgXml.append("\t<Content>" + content + "</Content>\r\n");
		cv.put("Content", content);
		// A null forward id is sent as an empty OriMSGID and signed as "".
		if (msg.getForwardId() == null)
		{
			MsgXml.append("\t<OriMSGID>" + "" + "</OriMSGID>\r\n");
			cv.put("OriMSGID", "");
		}
		else
		{
			MsgXml.append("\t<OriMSGID>" + msg.getForwardId() + "</OriMSGID>\r\n");
			cv.put("OriMSGID", msg.getForwardId());
		}
		/**
		 * MD5Verify
		 * 由cv中put进的值计算
		 */
		String vf = Response.getVerify(cv);
		MsgXml.append("\t<MD5Verify>" + vf + "</MD5Verify>\r\n");

		MsgXml.append("</MessageInfo>");
		LogUtil.d(MsgXml.toString());
		
		return MsgXml.toString();
	}	
	
	/**
	 * Returns the text from the last dot onward: "a.b.jpg" gives ".jpg", and a name without a dot
	 * gives "".
	 */
	public String getExName(String name)
	{
		String ext = "";
		if(!name.contains("."))
			return ext;
		else
			ext = name.substring(name.lastIndexOf("."));
		return ext;
	}
	
	/**
	 * 进度条接口
	 *
	 */
	public interface ProgressCallback{
		/**
		 * 显示更新进度滚动条
		 * @param progressView
		 * @param progressColorView
		 * @param progress
		 */
		public void progressLoad(LinearLayout progressView,TextView progressColorView,int progress);
	}
	
	/**
	 * POSTs the XML as UTF-8 and parses the reply as a DOM. Any exception is logged and yields
	 * null, and the connection is disconnected in every case.
	 */
	private Document sendMessage(String msgXml ,String address) 
	{
		Document myDocument = null;
		HttpURLConnection connection = null;
		try
		{
			URL httpUrl = new URL(address);
			connection = setConnection(httpUrl);
	
			OutputStreamWriter wr = new OutputStreamWriter(connection.getOutputStream(),"utf-8");
			wr.write(msgXml);
			wr.flush();
			wr.close();
			myDocument = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(connection.getInputStream());
			myDocument.getDocumentElement().normalize();
		}
		catch (Exception e)
		{
			LogManager.logEx(e);
			LogUtil.e(getClass(), e.toString());
		}
		finally
		{
			if (connection != null)
			{
				connection.disconnect();
			}
		}
		return myDocument;
	}
	
	/**
	 * copy文件(支持文件和附件)
	 * 
	 * @param instream
	 * @param newPath
	 */
	public void copyFile(InputStream instream, String newPath) 
	{
		// Creates the parent directories from the part before the last "/"; a path with no "/"
		// throws inside the try and is only logged. The input stream is closed in finally on every
		// path.
		if (instream != null)
		{ 
			try { 
				//定义存储的文件
				File file = new File(newPath);
				//要是原来没有则建立
				if(!file.exists())
				{
					new File(newPath.substring(0, newPath.lastIndexOf("/"))).mkdirs();
					file.createNewFile();
				}
				FileOutputStream os = new FileOutputStream(newPath);
				byte[] buffer = new byte[1024];
				// 数据当前读取字节数
				int bytesRead = 0;
				// 总共读取的字节数
				int bytesSum = 0;
				// read returns -1 at end of stream; a read of 0 bytes just loops again.
				while ((bytesRead = instream.read(buffer)) >= 0) {
					bytesSum += bytesRead;
					os.write(buffer, 0, bytesRead);
				}
				os.close();
				
			} 
			catch (Exception e)
			{
				LogManager.logEx(e);
				LogUtil.e(getClass(),"copy file error to "+newPath);
				LogUtil.e(getClass(), e.toString());
			}
			finally
			{
				if (instream != null)
				{ 
					try
					{
						instream.close();
					}
					catch (Exception e)
					{
						LogManager.logEx(e);
						LogUtil.e(getClass(), e.toString());
					}
				} 
			}
			
		}
		
	}
	
	/**
	 * get img and any attachments from content, e.g.
	 * [/img=/Message/a.jpg]
	 * 
	 * @param content
	 * @return
	 */
	private Vector<Attachment> getAttachmentsFromContent(String content)
	{
		// Splits on "[/" and takes each piece up to its first "]" as a marker. Example: "see
		// [/img=/Message/a.jpg] ok" yields the value "img=/Message/a.jpg" and the path
		// /Message/a.jpg. Only markers whose files exist are kept.
		Vector<Attachment> attachments = new Vector<Attachment>();
		try
		{
			String[] values = content.split("\\[\\/");
			for (int i = 0; i < values.length; i++)
			{
				if (values[i].indexOf("]") >= 0)
				{
					// all value in the [ ]s
					String value = values[i].substring(0, values[i].indexOf("]"));
					// img=/Message/a.jpg => /Message/a.jpg
					String path = value.substring(Math.min(4, value.length()), value.length());
					LogUtil.d("tagValue = " + path);
					// only img and any attachments are supported
					if (value.indexOf("img=") > -1 || value.indexOf("any=") > -1)
					{
						File file = new File(path);
						if (file.exists())
						{
							Attachment attachment = new Attachment();
							attachment.setFile(file);
							attachment.setName(file.getName());
							attachment.setPath(file.getAbsolutePath());
							attachments.add(attachment);
						}
					}
				}
			}
		}
		catch (Resources.NotFoundException e)
		{
			LogManager.logEx(e);
			LogUtil.e(getClass(), e.toString());
		}
		return attachments;
	}
	
	/**
	 * 附件
	 */
	class Attachment
	{
		/**
		 * The path is the absolute path, which is the exact text getMsgXml replaces in the
		 * content.
		 */
		private String name = "";
		private String path = "";
		private File file = null;
		public String getName()
		{
			return name;
		}
		public void setName(String name)
		{
			this.name = name;
		}
		public String getPath()
		{
			return path;
		}
		public void setPath(String path)
		{
			this.path = path;
		}
		public File getFile()
		{
			return file;
		}
		public void setFile(File file)
		{
			this.file = file;
		}
	}
	
	
	/**
	 * 上传数据--断点续传
	 * @param inputstream
	 * @param address
	 * @return
	 */
	private boolean sendDataBufferBreakPoint(BufferedInputStream inputstream,String address,int bufferSize,long location) 
	{
		// A null stream, which readFileStream can return, fails without opening a connection.
		if(inputstream == null)
		{
			return false;
		}
		HttpURLConnection connection = null;
		try
		{
			URL httpUrl = new URL(address);
			connection = setConnection(httpUrl);
			byte[] buffer = null; 
			int count = 0; 
			if(bufferSize > 0) 
			{ 
				buffer = new byte[bufferSize]; 
			} 
			else 
			{ 
				// A non-positive size falls back to 1024, so the progress formula below still uses
				// the real block size.
				bufferSize = 1024;
				buffer = new byte[bufferSize]; 
			}
			
			// Skips the bytes the server already holds, so sending resumes at the reported offset.
			if(location > 0)
				inputstream.skip(location);
			
			progressFlag = true;
			Intent progressIntent=new Intent(); 
			progressIntent.setAction(Constants.BROADCAST_REFRESH_INBOX_PROGRESS);
			Bundle progressBundle= new Bundle();
			
			int i = 0;
			while((count = inputstream.read(buffer)) > 0) 
			{ 
				connection.getOutputStream().write(buffer, 0, count);
				connection.getOutputStream().flush();
				
				// every 100 blocks, read the response and open a new connection
				if(i>0 && i%100==0)
				{
					Thread.sleep(200);
					InputStream inputStream = connection.getInputStream();
					SendMsgThread.convertStreamToString(inputStream);
					connection.disconnect();
					connection = setConnection(httpUrl);
				}
				
				i++;
				// Example: with zipSize 10240, location 0 and block size 1024, after i=5 blocks
				// progress is 5*1024*100/10240 = 50. Since a full block size is counted for the
				// final short block, values above 100 can occur (zipSize 1500 gives 136 after 2
				// blocks).
				progress =  (int) Math.rint((i*(bufferSize)+location)*100/zipSize);
				progressBundle.clear();
				progressBundle.putString("msgid", String.valueOf(msg.getId()));
				progressBundle.putInt("progress", progress);
				progressIntent.putExtras(progressBundle);
				context.sendBroadcast(progressIntent);
			}

			// Closing the output and reading the response completes the last request; the reply
			// text is not inspected.
			connection.getOutputStream().close();
			InputStream inputStream = connection.getInputStream();
			SendMsgThread.convertStreamToString(inputStream);
			return true;
		}
		catch (Exception e)
		{
			LogManager.logEx(e);
			e.printStackTrace();
			return false;
		}
		finally
		{
			if (connection != null)
			{
				connection.disconnect();
			}
			// Clearing the flag in finally stops UpdateProgress whether the upload succeeded or
			// threw.
			progressFlag = false;
		}
	}
	
	/**
	 * While progressFlag is true, re-broadcasts the latest progress for this message once per
	 * second.
	 */
	class UpdateProgress extends Thread{
		public void run() {
			super.run();
			try {
				while (progressFlag) {
					Thread.sleep(1000);
					
					Intent progressIntent=new Intent(); 
					progressIntent.setAction(Constants.BROADCAST_REFRESH_INBOX_PROGRESS);
					Bundle bundle= new Bundle();
					bundle.putString("msgid", String.valueOf(msg.getId()));
					bundle.putInt("progress", progress);
					LogUtil.d("TTMsgManager","sendBroadcast: "+Constants.BROADCAST_REFRESH_INBOX_PROGRESS);
					progressIntent.putExtras(bundle);
					context.sendBroadcast(progressIntent);

				}
			} catch (InterruptedException e) {
				LogManager.logEx(e);
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * A fresh connection is needed for each request. Each one is a POST with an XML content type,
	 * a 5-second connect timeout and a 20-second read timeout.
	 */
	public HttpURLConnection setConnection(URL httpUrl) throws IOException, ProtocolException
	{
		HttpURLConnection connection;
		connection = (HttpURLConnection) httpUrl.openConnection();
		connection.setRequestProperty("content-type", "text/xml; charset=utf-8");
		connection.setRequestProperty("user-agent", "J2me/MIDP2.0");
		connection.setRequestProperty("accept-language", "zh-cn");
		connection.setRequestMethod("POST");
		connection.setReadTimeout(20000);
		connection.setConnectTimeout(5000);
		connection.setDoOutput(true); 
		connection.setDoInput(true);	//设置http请求方法和包头信息
		return connection;
	}
	
	public static String convertStreamToString(InputStream is)
	{
		/*
		 * To convert the InputStream to String we use the
		 * BufferedReader.readLine() method. We iterate until the BufferedReader
		 * return null which means there's no more data to read. Each line will
		 * appended to a StringBuilder and returned as String.
		 */
		BufferedReader reader = new BufferedReader(new InputStreamReader(is));
		// Lines are decoded with the platform default charset. On an IOException the text read so
		// far is returned, and the stream is closed either way.
		StringBuilder sb = new StringBuilder();

		String line = null;
		try
		{
			while ((line = reader.readLine()) != null)
			{
				sb.append(line + "\n");
			}
		} catch (IOException e)
		{
			e.printStackTrace();
		}
		finally
		{
			try
			{
				is.close();
			}
			catch (IOException e)
			{
				e.printStackTrace();
			}
		}

		return sb.toString();
	}
	
	/**
	 * 获取文件流
	 * 
	 * @param filePath
	 * @return
	 */
	public BufferedInputStream readFileStream(String filePath)
	{

		// Returns null for a null or empty path or when the file can't be opened; a null path
		// makes new File throw, which the catch turns into null.
		BufferedInputStream stream = null;
		try
		{
			File file = new File(filePath);
			if (filePath == null || filePath.equals(""))
			{
			}
			else
			{
				stream = new BufferedInputStream(new FileInputStream(file));
			}
		} 
		catch (Exception ex)
		{
			LogManager.logEx(ex);
			ex.printStackTrace();
			stream = null;
		}
		return stream;
	}
}
