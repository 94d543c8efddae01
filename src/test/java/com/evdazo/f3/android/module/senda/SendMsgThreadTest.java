/*
 * Checks SendMsgThread directly, without a screen: the XML it builds for a message and the resumed
 * upload of a zipped attachment. The output of getMsgXml is parsed back with the JDK DOM parser,
 * so assertions see decoded text. The upload test zips through zipAttatchment first and then calls
 * uploadAttachment against the files fx.server keeps.
 */
package com.evdazo.f3.android.module.senda;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.evdazo.f3.android.util.base.StringUtil;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import javax.xml.parsers.DocumentBuilderFactory;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.w3c.dom.Element;

@RunWith(RobolectricTestRunner.class)
public class SendMsgThreadTest {
	private SendaFixture fx;

	@Before
	public void setUp() throws Exception {
		fx = new SendaFixture();
	}

	/**
	 * Text of the first element with this tag anywhere in the document.
	 */
	private static String text(Element root, String tag) {
		return root.getElementsByTagName(tag).item(0).getTextContent();
	}

	@Test
	public void msgXmlEscapesContentAndSignsItsValues() throws Exception {
		// Content is turned into full-width characters, while the subject is only XML-escaped and
		// so parses back unchanged.
		TTMessage msg = SendaFixture.sent("a<b>&c", 1L);
		msg.setSubject("<b>&");
		msg.setEditType(1);
		msg.setReport(true);
		msg.setAttachments("1:::/x/p.jpg,4:::/x/doc");
		msg.setAttachmentId("7");
		String xml = new SendMsgThread(fx.app, "1", msg).getMsgXml();
		Element root = DocumentBuilderFactory.newInstance().newDocumentBuilder()
				.parse(new ByteArrayInputStream(xml.getBytes(StandardCharsets.UTF_8))).getDocumentElement();
		assertEquals("a《b》＆c", text(root, "Content"));
		assertEquals("<b>&", text(root, "Subject"));
		assertEquals("1", text(root, "Report"));
		assertEquals("7", text(root, "AttachmentId"));
		// The second attachment entry is named by its index, Attachment_1.
		Element second = (Element) root.getElementsByTagName("Attachment").item(1);
		assertEquals("Attachment_1", second.getAttribute("name"));
		assertEquals(32, text(root, "Guid").length());
		// Signed: the values in key order ECID, Guid, LoginMsisdn, OriMSGID, Report, Subject, ToUserID.
		String signed = "a《b》＆c" + "600193" + text(root, "Guid") + "V6001930001" + "" + "1" + "<b>&" + "600193";
		assertEquals(StringUtil.toMD5(signed), text(root, "MD5Verify"));
	}

	@Test
	public void uploadResumesWhereTheServerStopped() throws Exception {
		File doc = fx.file("e.pdf", 5000);
		TTMessage msg = SendaFixture.sent("x", 1L);
		msg.setAttachments("4:::" + doc.getPath());
		TTMsgManager.saveMessage(fx.app, msg);
		SendMsgThread thread = new SendMsgThread(fx.app, "1", msg);
		File zip = new File(fx.app.getCacheDir(), "resume.zip");
		// Zips the message's attachments into a cache file, which is then the source for the
		// upload.
		assertTrue(thread.zipAttatchment(msg, zip.getPath()));
		byte[] whole = Files.readAllBytes(zip.toPath());

		// The server already holds the first 300 bytes under a file id of this message.
		String fileId = String.valueOf(fx.server.files.size() + 1);
		ByteArrayOutputStream held = new ByteArrayOutputStream();
		held.write(whole, 0, 300);
		fx.server.files.put(fileId, held);
		// With the message pointing at that id, the upload carries on from byte 300: afterwards
		// the stored bytes equal the whole zip, and the database keeps the same attachment id.
		msg.setAttachmentId(fileId);
		assertTrue(thread.uploadAttachment(zip.getPath()));
		assertArrayEquals(whole, fx.server.files.get(fileId).toByteArray());
		assertEquals(fileId, TTMsgManager.getMessageByPrimary(fx.app, "1").getAttachmentId());
	}
}
