/*
 * Implements a compose screen that edits one outgoing message made of body text plus a list of
 * attachment files. The editor is filled from a saved draft, a message being forwarded, or text
 * and a file shared by another app. The user can then add pictures, voice, video or any file
 * through child activities, whose results are appended to itemList. Attachments are stored on the
 * message as one string of "type:::path" entries joined by commas, which getAttachments builds and
 * initUIData parses back. Sending and saving both go through saveMsg, and leaving goes through
 * goBackWithCheck, which compares the editor against the stored message.
 */
package com.evdazo.f3.android.module.senda;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.ContextMenu;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import com.evdazo.f3.android.corea.manager.Constants;
import com.evdazo.f3.android.corea.manager.Engine;
import com.evdazo.f3.android.corea.ui.UI;
import com.evdazo.f3.android.util.LogManager;
import com.evdazo.f3.android.util.PreferencesManager;
import com.evdazo.f3.android.util.base.LogUtil;
import com.evdazo.f3.android.util.udview.CustomEditText;
import com.evdazo.f3.ec600193.android.R;

import java.io.File;
import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;

public class NewEditUI extends UI {

	/**
	 * Request codes passed to startActivityForResult; onActivityResult switches on them to decide
	 * which extras to read and which attachment type to record.
	 */
	private final static int FACEICON_REQUEST_CODE = 1;
	private static final int PIC_REQUEST_CODE = 2; // 拍照
	private static final int VIDEO_REQUEST_CODE = 3;// 录像
	private static final int VOICE_REQUEST_CODE = 4;// 录音
	private static final int ATTA_REQUEST_CODE = 5;// 自带文件选择

	private static final int MENU_DEL = 101;// 删除


	// 编辑消息对象
	private TTMessage msg = null;
	// 消息种类
	private int type = 0;

	// 正文
	private CustomEditText content;

	/**
	 * Strip shown for a forwarded message; tapping the delete icon hides it and clears the forward
	 * link.
	 */
	private LinearLayout layoutForward;

	private Button btnConfirm;

    // 删除转发
    private ImageView btnDelForward;

	// 发送并保存确认
	private Boolean needSaveDraft = true;
	// 附件
	private ListView listView;
	/**
	 * Backing list for the attachment ListView, shared by the adapter, getAttachments and the add
	 * and delete paths; each change to it must be followed by notifyDataSetChanged on
	 * fileListAdapter.
	 */
	private ArrayList<ListFileInfo> itemList = new ArrayList<ListFileInfo>();
	private FileListAdapter fileListAdapter;

	/**
	 * Set only when the screen was opened to forward a message; its mail id becomes the forward id
	 * of the new message.
	 */
	private TTMessage forwardMsg;

	PreferencesManager preferencesManager;
	/**
	 * Registered below for the async-user-success broadcast; any message it receives re-enables
	 * the send button, whatever the message holds.
	 */
	Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			btnConfirm.setEnabled(true);
		}
	};

    @Override
    public void initUIResource() {
        // The layout must be set before any findViewById call below, or those lookups return null.
        setContentView(R.layout.module_senda_edit);
        super.initUIResource();


		findViewById(R.id.new_edit_btn_pic).setOnClickListener(this);
		findViewById(R.id.new_edit_btn_voice).setOnClickListener(this);
		findViewById(R.id.new_edit_btn_video).setOnClickListener(this);
		findViewById(R.id.new_edit_btn_atta).setOnClickListener(this);
		listView = (ListView) findViewById(R.id.list);

		btnConfirm = (Button) findViewById(R.id.new_edit_btn_send);
		btnConfirm.setOnClickListener(this);

        btnDelForward = (ImageView) findViewById(R.id.btn_del_subject);
        btnDelForward.setOnClickListener(this);

		content = (CustomEditText) findViewById(R.id.tt_edit_et_content);
		layoutForward = (LinearLayout) findViewById(R.id.layout_foward);
		layoutForward.setOnClickListener(this);

		preferencesManager = new PreferencesManager(this);

		IntentFilter filter = new IntentFilter(
				Constants.BROADCAST_ASYNC_USER_SUCCESS);
		registerUIReceiver(handler, filter);

		// Without mounted external storage the screen cannot work with attachment files, so a
		// dialog is shown whose only button closes the activity.
		if (!Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {

			new AlertDialog.Builder(this).setTitle("提示")
			.setMessage("请先插入SD卡，再操作")
			.setPositiveButton("确认", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int whichButton) {

					finish();
				}
			}).create().show();

		}

        // The title bar's left button follows the same unsaved-changes path as the hardware back
        // key.
        tbGetButtonLeft().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                goBackWithCheck();
            }
        });

    }


    @Override
    public void initUIData() {
        super.initUIData();
		Bundle bundle = getIntent().getExtras();
		// Shared content (text or stream extras) takes priority; otherwise "type" selects between
		// editing a draft and forwarding.
		if (bundle != null) {
			if (bundle.containsKey(Intent.EXTRA_TEXT)
					|| bundle.containsKey(Intent.EXTRA_STREAM)) {
				initShared(bundle);
			} else {
				Serializable obj = bundle.getSerializable("item");
				type = bundle.getInt("type", 0);
				switch (type) {
					case Constants.MSG_EDIT_TYPE_DRAFT:
						if (obj != null) {
							// Editing a draft reuses the stored message object, so saveMsg later
							// updates it rather than creating a new one, as long as its status
							// allows that.
							msg = (TTMessage) obj;
							content.setText(msg.getContent());
							content.initContent();
						}

						break;
					case Constants.MSG_EDIT_TYPE_FORWARD:
						if (obj != null) {
							forwardMsg = (TTMessage) obj;
							// A forward starts a fresh message that only carries the forward id;
							// its content and attachments stay empty until saved.
							msg = new TTMessage();
							msg.setForwardId(forwardMsg.getMailId());

						}
						break;
				}
			}

		}
		
		// Any edit to the body marks the draft as needing to be saved.
		content.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				needSaveDraft = true;
				
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				
				
			}
		});

		// Rebuilds the attachment list from the stored string. For example,
		// "1:::/x/a.jpg,3:::/x/b.mp4" yields two rows, with types 1 and 3 and names a.jpg and
		// b.mp4.
		if (msg != null && msg.getAttachments() != null) {
			String attas = msg.getAttachments();
			String[] att = attas.split(",");
			for (int i = 0; i < att.length; i++) {
				String[] ats = att[i].split(":::");
				int a_type = 0;
				String file_path = null;
				// Entries that do not split into exactly two parts keep a_type 0 and are skipped
				// by the check below.
				if (ats.length == 2) {
					a_type = Integer.parseInt(ats[0]);
					file_path = ats[1];
				}
				if (a_type > 0 && file_path != null) {
					ListFileInfo lfi = new ListFileInfo();
					lfi.setType(a_type);
					lfi.setFileName(file_path.substring(file_path
							.lastIndexOf("/") + 1));

					File file = new File(file_path);
					// A file that no longer exists is still listed, but with the size "0.0K".
					String file_size = "0.0K";
					if (file != null && file.exists()) {
						long fileS = file.length();
						String fileSizeString = "";
						// Sizes are shown with one decimal, cut off rather than rounded. A file of
						// 3,500,000 bytes gives 3417 KB, which is over 1024, so 3417/1024.0 =
						// 3.33... is shown as "3.3M". A file of 2048 bytes gives "2.0K".
						if (fileS / 1024 > 1024) {
							fileSizeString = String.valueOf(fileS / 1024
									/ 1024.0);
							fileSizeString = fileSizeString.substring(0,
									fileSizeString.indexOf(".") + 2)
									+ "M";
						} else {
							fileSizeString = String.valueOf(fileS / 1024.0);
							fileSizeString = fileSizeString.substring(0,
									fileSizeString.indexOf(".") + 2)
									+ "K";
						}
						file_size = fileSizeString;

					}
					lfi.setFileSize(file_size);
					lfi.setFilePath(file_path);
					itemList.add(lfi);

				}
			}
		}



		// The adapter wraps itemList itself, so rows added earlier in this method appear once it
		// is attached.
		fileListAdapter = new FileListAdapter(this, itemList, listView);
		setListAdapter();

    }



	
	/**
	 * Used only when the launching intent carries EXTRA_TEXT or EXTRA_STREAM. Extras holding
	 * "message_id" are ignored entirely, and any exception thrown here is swallowed.
	 */
	void initShared(Bundle bundle) {
		try {
			if (!bundle.containsKey("message_id")) {

				if (bundle.containsKey(Intent.EXTRA_TEXT))
					content.setText(bundle.getString(Intent.EXTRA_TEXT));
				if (bundle.containsKey(Intent.EXTRA_STREAM)) {
					Uri uri = (Uri) bundle.getParcelable(Intent.EXTRA_STREAM);

					String filePath = uri.getPath();

					File fileInfo = new File(filePath);
					if (fileInfo == null || !fileInfo.exists()) {
						Cursor cursor = null;
						try {
							cursor = getContentResolver().query(uri, null,
									null, null, null);

							if (cursor.moveToFirst()) {
								filePath = cursor
										.getString(cursor
												.getColumnIndex(MediaStore.MediaColumns.DATA));
								fileInfo = new File(filePath);
							}
							cursor.close();
						} catch (Exception e) {
							e.printStackTrace();
						}
					}

					// Same one-decimal, truncated K/M size format as in initUIData.
					ListFileInfo fi = new ListFileInfo();
					String fileSize = "";
					long fileS = fileInfo.length();
					String fileSizeString = "";
					if (fileS / 1024 > 1024) {
						fileSizeString = String.valueOf(fileS / 1024 / 1024.0);
						fileSizeString = fileSizeString.substring(0,
								fileSizeString.indexOf(".") + 2)
								+ "M";
					} else {
						fileSizeString = String.valueOf(fileS / 1024.0);
						fileSizeString = fileSizeString.substring(0,
								fileSizeString.indexOf(".") + 2)
								+ "K";
					}
					fileSize = fileSizeString;

					if (filePath != null) {
						File f = new File(filePath);
						// Shared files inside this app's private data directory are not attached.
						// Whatever the real kind of the shared file, it is recorded as a picture
						// attachment.
						if (f.exists() && !isInAppDataDir(f)) {
							// 增加列表
							fi.setType(Constants.NEW_EDIT_FILE_TYPE_PIC);
							fi.setFileName(f.getName());
							fi.setFileSize(fileSize);
							fi.setFilePath(filePath);
							// 增加附件
							itemList.add(fi);
							fileListAdapter.notifyDataSetChanged();
						}
					}

				}

			}

		} catch (Exception e) {
		}
	}

	/**
	 * Wires the list with tap-to-preview and a long-press context menu whose delete item is
	 * handled in onContextItemSelected.
	 */
	protected void setListAdapter() {

		listView.setAdapter(fileListAdapter);
		listView.setTextFilterEnabled(true);
		listView.setLongClickable(true);
		listView.setFocusable(true);

		// 点击
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View v, int position,
									long id) {
				ListFileInfo f = itemList.get(position);
				if (f != null) {

					// Video and voice previews reuse this activity's own launch intent, so its
					// existing extras are passed along with the file path.
					if (f.getType() == Constants.NEW_EDIT_FILE_TYPE_VIDEO && f.getFilePath() != null) {
						Intent intent = getIntent();
						intent.putExtra("videofile", f.getFilePath());
						intent.setClass(NewEditUI.this, VideoPreviewUI.class);
						startActivity(intent);
					}
					if (f.getType() == Constants.NEW_EDIT_FILE_TYPE_VOICE && f.getFilePath() != null) {

						Intent intent = getIntent();
						intent.putExtra("voicefile", f.getFilePath());
						intent.setClass(NewEditUI.this, VoicePreviewUI.class);
						startActivity(intent);

					}
					if (f.getType() == Constants.NEW_EDIT_FILE_TYPE_PIC && f.getFilePath() != null) {
						Intent intent = new Intent(NewEditUI.this, PicPreviewUI.class);
						intent.putExtra("picfile", f.getFilePath());

						startActivity(intent);
					}
					// Generic files are matched by file-name ending against resource arrays,
					// checked in this order; the first array that matches decides how the file is
					// opened.
					if (f.getType() == Constants.NEW_EDIT_FILE_TYPE_ATTA && f.getFilePath() != null) {
						Intent intent = new Intent();
						intent.setAction(Intent.ACTION_VIEW);
						File filef = new File(f.getFilePath());
						boolean isToview = true;
						String file_name = filef.getName();
						// 判断文件类型
						if (checkEndsWithInStringArray(file_name,
								getResources().getStringArray(
										R.array.fileEndingImage))) {// 图片
							// Images, web pages, text and office or PDF files open in an external
							// viewer through ACTION_VIEW with a MIME type, while audio and video
							// go to the in-app preview screens.
							intent.setDataAndType(Uri.fromFile(filef),
									"image/*"); // image
						} else if (checkEndsWithInStringArray(file_name,
								getResources().getStringArray(
										R.array.fileEndingAudio))) {// 声音文件
							intent.putExtra("voicefile", f.getFilePath());
							intent.setClass(NewEditUI.this,
									VoicePreviewUI.class);
						} else if (checkEndsWithInStringArray(file_name,
								getResources().getStringArray(
										R.array.fileEndingVideo))) {// 视频文件
							intent.putExtra("videofile", f.getFilePath());
							intent.setClass(NewEditUI.this,
									VideoPreviewUI.class);
						} else if (checkEndsWithInStringArray(file_name,
								getResources().getStringArray(
										R.array.fileEndingWebText))) {// 网页文件
							intent.setDataAndType(Uri.fromFile(filef),
									"text/html");
						} else if (checkEndsWithInStringArray(file_name,
								getResources().getStringArray(
										R.array.fileEndingText))) {// 文本文件
							intent.setDataAndType(Uri.fromFile(filef),
									"text/plain");
						} else if (checkEndsWithInStringArray(file_name,
								getResources().getStringArray(
										R.array.fileEndingWord))) {// Word文件
							intent.setDataAndType(Uri.fromFile(filef),
									"application/msword");
						} else if (checkEndsWithInStringArray(file_name,
								getResources().getStringArray(
										R.array.fileEndingExcel))) {// Excel文件
							intent.setDataAndType(Uri.fromFile(filef),
									"application/vnd.ms-excel");
						} else if (checkEndsWithInStringArray(file_name,
								getResources().getStringArray(
										R.array.fileEndingPPT))) {
							intent.setDataAndType(Uri.fromFile(filef),
									"application/vnd.ms-powerpoint");
						} else if (checkEndsWithInStringArray(file_name,
								getResources().getStringArray(
										R.array.fileEndingPDF))) {// PDF文件
							intent.setDataAndType(Uri.fromFile(filef),
									"application/pdf");
						} else {
							// No ending matched, so nothing is started and a toast is shown
							// instead.
							isToview = false;
							Toast.makeText(NewEditUI.this,
									"无法打开", Toast.LENGTH_SHORT)
									.show();
						}
						if (isToview) {
							startActivity(intent);
						}

					}
				}

			}

		});

		// The menu offers a single delete entry, whose item id MENU_DEL is handled in
		// onContextItemSelected.
		listView.setOnCreateContextMenuListener(new View.OnCreateContextMenuListener() {
			public void onCreateContextMenu(ContextMenu menu, View v,
											ContextMenu.ContextMenuInfo menuInfo) {
				menu.setHeaderTitle("请选择");

				menu.add(1, MENU_DEL, 0, "删除");// group id ,menu id,order
				// (排列顺序),title

			}

		});

	}

	@Override
	public boolean onContextItemSelected(MenuItem item) {

		AdapterView.AdapterContextMenuInfo menuInfo = null;
		// The menu info is expected to be the adapter's, giving the long-pressed row position; any
		// other type ends handling here.
		try {
			menuInfo = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();

		} catch (ClassCastException e) {
			e.printStackTrace();
			return false;
		}

		switch (item.getItemId()) {

			case MENU_DEL: {
				// Removes the row at the long-pressed position; the adapter is refreshed and the
				// draft is marked dirty.
				itemList.remove(menuInfo.position);
				fileListAdapter.notifyDataSetChanged();
				needSaveDraft = true;
				break;
			}

			default:
				break;
		}

		// Returns false for every item, including after a deletion.
		return false;

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
            // Removes the forward link from both the screen and the message being edited.
            case R.id.btn_del_subject:
                layoutForward.setVisibility(View.GONE);
                forwardMsg = null;
                msg.setForwardId(null);
                needSaveDraft = true;
                break;
			case R.id.new_edit_btn_pic:
				Intent piIntent = new Intent();
				piIntent.setClass(this, CameraUI.class);
				startActivityForResult(piIntent, PIC_REQUEST_CODE);
				break;
			case R.id.new_edit_btn_voice:
				Intent vIntent = new Intent();
				vIntent.setClass(this, VoiceUI.class);
				startActivityForResult(vIntent, VOICE_REQUEST_CODE);// 录音
				break;
			case R.id.new_edit_btn_video:
				Intent iIntent = new Intent();
				iIntent.setClass(this, VideoUI.class);
				startActivityForResult(iIntent, VIDEO_REQUEST_CODE);// 录像
				break;
			case R.id.new_edit_btn_atta:
				Intent intent = new Intent();
				intent.setClass(this, FileManagerActivity.class);
				startActivityForResult(intent, ATTA_REQUEST_CODE);// 自带文件选择

				break;
			case R.id.new_edit_btn_send:
				// An empty body blocks sending, even when attachments are present.
				if (TextUtils.isEmpty(content.getText().toString())) {// 内容为空不让发送

					Toast.makeText(this, "请输入文字", Toast.LENGTH_SHORT).show();
				} else {

					// The message is saved first so that it has a stored record; its id is then
					// queued with SendThreadManager, rendered, and the screen closes.
					saveMsg();
					SendThreadManager s = new SendThreadManager(
							NewEditUI.this);
					s.addMsg(msg.getId());
					s.render();
					finish();
				}

				break;

			default:
				break;
		}
	}

	/**
	 * Builds the message from the editor state and persists it through TTMsgManager.
	 */
	public void saveMsg() {
		if (msg == null)
			msg = new TTMessage();
		// Only a message that is still being written or failed to send keeps its id. A message in
		// any other status is reset (id 0, empty tt id, current time) so it is saved as a new
		// record.
		if (msg.getStatus() != Constants.MSG_STATUS_WRITING
				&& msg.getStatus() != Constants.MSG_STATUS_SEND_FAIL) {

			msg.setId(0);
			msg.setTtId("");
			msg.setTime(System.currentTimeMillis());

		}

		// Every save marks the message as being written, whatever its earlier status.
		msg.setStatus(Constants.MSG_STATUS_WRITING);

		// The recipient and subject are fixed values, not taken from any input on this screen.
		msg.setToUserId("600193");
		msg.setSubject("");
		msg.setContent(content.getText().toString());
		msg.setEditType(Constants.MADE_NEW_EDIT);

		// The report flag mirrors the send-report preference at the moment of saving.
		if(preferencesManager.getSendReportStatus()){
			msg.setReport(true);
		}else{
			msg.setReport(false);
		}
		// 增加附件
		String attas = getAttachments();
		// When the attachment string differs from the stored one (including when none was stored),
		// the attachment id is reset to "0".
		if (!attas.equalsIgnoreCase(msg.getAttachments())) {
			msg.setAttachmentId("0");
		}
		msg.setAttachments(attas);

		// 保存消息
		TTMsgManager.saveMessage(this, msg);

	}

	/**
	 * Returns the "type:::path" entries of itemList joined by commas, in list order, or "" when
	 * the list is empty.
	 */
	public String getAttachments() {
		// 检查附件
		String attas = "";
		if (itemList != null) {
			for (int i = 0; i < itemList.size(); i++) {
				// The first entry has no leading comma; every later entry is prefixed with one.
				if ("".equalsIgnoreCase(attas)) {
					attas = itemList.get(i).getType() + ":::"
							+ itemList.get(i).filePath;
				} else {
					attas = attas + "," + itemList.get(i).getType() + ":::"
							+ itemList.get(i).filePath;
				}
			}
		}
		return attas;
	}

	/**
	 * 处理返回键被按下
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The flag is set just before it is tested, so the back key always goes through
		// goBackWithCheck.
		needSaveDraft = true;
		
		if (keyCode == KeyEvent.KEYCODE_BACK) {

			if (needSaveDraft) {
				goBackWithCheck();
				return true;
			}
			finish();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		LogUtil.d("on result: resultcode:" + resultCode + " requestcode:"
				+ requestCode);

		// Cancelled or failed child activities are ignored entirely.
		if (resultCode == RESULT_OK) {
			needSaveDraft = true;
			switch (requestCode) {
				case PIC_REQUEST_CODE:// 图片
					if (resultCode == RESULT_OK) {
						ListFileInfo fi = new ListFileInfo();
						// Each source returns the path and size under its own extra names. A path
						// that does not exist produces an error toast, and a null path is skipped
						// without a toast.
						String fileName = data.getStringExtra("picpath");
						String fileSize = data.getStringExtra("fileSize");
						if (fileName != null) {
							File f = new File(fileName);

							if (f.exists()) {
								// 增加列表
								fi.setType(Constants.NEW_EDIT_FILE_TYPE_PIC);
								fi.setFileName(f.getName());
								fi.setFileSize(fileSize);
								fi.setFilePath(fileName);
								itemList.add(fi);
								fileListAdapter.notifyDataSetChanged();
							} else {
								Toast.makeText(this, "程序出现异常，请稍后再试",
										Toast.LENGTH_LONG).show();
							}
						}

					}
					break;
				// Inserts the chosen face icon into the body; a missing "faceID" defaults to -1
				// and is ignored.
				case FACEICON_REQUEST_CODE:
					Bundle b = data.getExtras();
					int faceid = b.getInt("faceID", -1);
					if (faceid >= 0) {
						content.insertIcon(faceid);
					}
					break;
				case VIDEO_REQUEST_CODE:// 视频
					if (resultCode == RESULT_OK) {
						ListFileInfo fi = new ListFileInfo();
						String fileName = data.getStringExtra("videopath");
						String fileSize = data.getStringExtra("fileSize");
						if (fileName != null) {
							File f = new File(fileName);

							if (f.exists()) {
								// 增加列表
								fi.setType(Constants.NEW_EDIT_FILE_TYPE_VIDEO);
								fi.setFileName(f.getName());
								fi.setFileSize(fileSize);
								fi.setFilePath(fileName);
								itemList.add(fi);
								fileListAdapter.notifyDataSetChanged();
							} else {
								Toast.makeText(this, "程序出现异常，请稍后再试",
										Toast.LENGTH_LONG).show();
							}
						}
					}
					break;
				case VOICE_REQUEST_CODE:// 录音
					if (resultCode == RESULT_OK) {
						ListFileInfo fi = new ListFileInfo();
						String fileName = data.getStringExtra("voicepath");
						String fileSize = data.getStringExtra("fileSize");
						if (fileName != null) {
							File f = new File(fileName);

							if (f.exists()) {
								// 增加列表
								fi.setType(Constants.NEW_EDIT_FILE_TYPE_VOICE);
								fi.setFileName(f.getName());
								fi.setFileSize(fileSize);
								fi.setFilePath(fileName);
								itemList.add(fi);
								fileListAdapter.notifyDataSetChanged();
							} else {
								Toast.makeText(this, "程序出现异常，请稍后再试",
										Toast.LENGTH_LONG).show();
							}
						}
					}
					break;
				case ATTA_REQUEST_CODE:// 自带文件选择
					if (resultCode == RESULT_OK) {
						ListFileInfo fi = new ListFileInfo();
						// The file picker uses "file_path" and "file_size" instead of the names
						// used by the capture screens.
						String fileName = data.getStringExtra("file_path");
						String fileSize = data.getStringExtra("file_size");
						System.out.println(fileName + "-------setResult------"
								+ fileSize);
						if (fileName != null) {

							File f = new File(fileName);

							if (f.exists()) {
								// 增加列表
								fi.setType(Constants.NEW_EDIT_FILE_TYPE_ATTA);
								fi.setFileName(f.getName());
								fi.setFileSize(fileSize);
								fi.setFilePath(fileName);
								itemList.add(fi);
								fileListAdapter.notifyDataSetChanged();
							} else {
								Toast.makeText(this, "程序出现异常，请稍后再试",
										Toast.LENGTH_LONG).show();
							}
						}
					}

					break;

			}
		}
	}

	/**
	 * Reads a single column from the first row a Uri resolves to. It returns "" when the column
	 * does not exist, and the cursor is closed in every case.
	 */
	protected String getValueFromURI(final Uri uri, String key) {
		Cursor cursor = null;
		try {
			String[] projection = new String[] {key };
			cursor = managedQuery(uri, projection, null, null, null);
			// Throws IllegalArgumentException when the column is absent, which the catch turns
			// into "".
			final int index = cursor.getColumnIndexOrThrow(key);
			cursor.moveToFirst();
			return cursor.getString(index);
		} catch (IllegalArgumentException e) {
			LogManager.logEx(e);
			LogUtil.e(getClass(), e.toString());
			return "";
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
	}

	/**
	 * One row of the attachment list. The size is kept as preformatted display text such as
	 * "3.3M", not as a number.
	 */
	public class ListFileInfo {
		private int type;// 1:图片,2:语音,3:视频 4:其它
		private String fileName;
		private String fileSize;
		private String filePath;

		public int getType() {
			return type;
		}

		public void setType(int type) {
			this.type = type;
		}

		public String getFileName() {
			return fileName;
		}

		public void setFileName(String fileName) {
			this.fileName = fileName;
		}

		public String getFileSize() {
			return fileSize;
		}

		public void setFileSize(String fileSize) {
			this.fileSize = fileSize;
		}

		public String getFilePath() {
			return filePath;
		}

		public void setFilePath(String filePath) {
			this.filePath = filePath;
		}

	}


	// 判断文件是否位于本应用的私有数据目录中
	private boolean isInAppDataDir(File file) {
		try {
			// Canonical paths resolve links and "..", so a path that reaches the data directory
			// indirectly is still recognised.
			String dataDir = new File(getApplicationInfo().dataDir)
					.getCanonicalPath();
			String path = file.getCanonicalPath();
			// The separator is appended so that a sibling directory sharing the prefix, for
			// example "/d/app2" against "/d/app", does not count as inside.
			return path.equals(dataDir)
					|| path.startsWith(dataDir + File.separator);
		} catch (IOException e) {
			// If either path cannot be resolved, the file is treated as inside the directory, so
			// the caller will not attach it.
			return true;
		}
	}

	// 判断文件的类型
	private boolean checkEndsWithInStringArray(String checkItsEnd,
											   String[] fileEndings) {
		// The comparison is case-sensitive; an empty endings array matches nothing.
		for (String aEnd : fileEndings) {
			if (checkItsEnd.endsWith(aEnd))
				return true;
		}
		return false;
	}

    /**
     * 退出返回时，检查是否有修改，如果有，提示保存草稿
     */
    private void goBackWithCheck(){
        // A change is found either by comparing against the stored message or, when there is none,
        // by any typed text or any attachment.
        boolean isChanged = false;
        if (msg != null) {
            // 附件
            String attas = getAttachments();
            // A forward message has no stored content or attachments, and equalsIgnoreCase with
            // null is false, so leaving a forward always counts as changed.
            if (!attas.equalsIgnoreCase(msg.getAttachments())||
                    !content.getText().toString().equalsIgnoreCase(msg.getContent())) {
                isChanged = true;
            }
        }else{
            if ((content.getText().toString() != null && !"".equals(content
                    .getText().toString()))
                    || (itemList != null && itemList.size() > 0)) {
                isChanged = true;
            }
        }
        if(isChanged){
            // The save button saves and asks the inbox list to refresh, and the screen closes even
            // if saving throws. The middle button leaves without saving, and cancel keeps the
            // editor open.
            new AlertDialog.Builder(this)
                    .setTitle("是否保存草稿？")
                    .setPositiveButton("保存",
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog,
                                                    int which) {

                                    try {
                                        saveMsg();
                                        Engine.getInstance()
                                                .getBroadcastSender(
                                                        getApplicationContext())
                                                .broadcast(
                                                        Constants.BROADCAST_REFRESH_INBOX_LIST);
                                    } catch (Exception e) {
                                        LogManager.logEx(e);
                                        LogUtil.e(getClass(), e.toString());
                                    }
                                    NewEditUI.this.finish();
                                }
                            })
                    .setNeutralButton("直接退出",
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog,
                                                    int which) {

                                    finish();
                                }
                            })
                    .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                        }
                    })
                    .show();
        }else {
            finish();
        }

    }
}
