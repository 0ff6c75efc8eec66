/*
 * Verifies a signed archive as a message-driven process. runMsg receives the archive request and
 * may first store a signature policy through the database thread. It then sends one CMS
 * verification request per signature entry and waits for each reply before sending the next.
 * verifyDocuments merges each reply into the shared report along with the signed content, which
 * comes from the signature's encapsulated data or from a companion MIME message. signatureIndex
 * advances before each request goes out, so reply handling reads entry signatureIndex - 1. Every
 * exit ends in reportResult, which enqueues a response to the owner.
 */
package app.verify3;

import signverify.VerifyProcessBase;

import app.messaging.EntityThread;
import app.messaging.Message;

import database.InsertPolicyRequest;

import com.brisarex.document.MimeTypeChecks;
import com.brisarex.model.document.SignedDocument;
import com.brisarex.model.verify.ValidationReport;
import com.brisarex.model.verify.ValidationReport.ResultType;
import com.brisarex.model.verify.CadesSignatureResult;
import com.brisarex.model.verify.DocumentAttachment;
import com.brisarex.msgfw.enums.MessageCode;
import com.brisarex.msgfw.enums.MessageLoopThreadType;
import com.brisarex.msgfw.enums.MessageProcessExecutionStatus;
import com.brisarex.qsign.crypto.policy.SignaturePolicy2;
import com.brisarex.qsign.web.common.SignatureType;

import zip.ZipArchive;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.Collections;
import java.util.Date;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import javax.mail.Header;
import javax.mail.Session;
import javax.mail.internet.ContentType;
import javax.mail.internet.MimeMessage;
import javax.mail.util.SharedByteArrayInputStream;

import org.bouncycastle.asn1.ASN1OctetString;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import app.mime.MimeHelper;

public class VerifySignatureProcess extends VerifyProcessBase
{
	private static final Logger LOG = LoggerFactory.getLogger(VerifySignatureProcess.class);

	/**
	 * Counts the signature entries already sent, which is also the index of the next entry to
	 * send.
	 */
	private int signatureIndex = 0;
	private ZipArchive signatureData;
	private Date signingTime;
	private Date validationTime;

	/**
	 * True when the archive holds p7s entries, each with a companion MIME message that carries the
	 * content; false when only p7m entries exist, so content is read from inside the CMS
	 * structure.
	 */
	private boolean attachedContent = true;
	/**
	 * Policy bytes from the request. They are used when the archive has no DER entry of its own,
	 * and they go with every verification request.
	 */
	private byte[] policyBytes = null;
	private boolean verifyTimestamp;
	private boolean verifyRevocation;

	public VerifySignatureProcess(EntityThread owner, long processId)
	{
		super(processId, owner);
	}

	/**
	 * Adds the archive's other files as plain documents, reverses the order of the collected
	 * results and enqueues the finished report to the owner. This dereferences both report and
	 * signatureData.
	 */
	public void reportResult(MessageCode code, String description)
	{
		report.getSignedDocuments().addAll(toDocuments(signatureData.getOtherFiles()));
		Collections.reverse(report.getResults());

		VerifySignatureResponse resp = new VerifySignatureResponse(processId, getOwner(), report);
		resp.setCode(code);
		resp.setText(description);
		owner.enqueue(resp);
	}

	/**
	 * Wraps each archive entry as an attachment named by the last path segment of its key, with
	 * its MIME type resolved from that key; for example, key "docs/a.pdf" gives the name "a.pdf".
	 * A null map gives an empty list.
	 */
	private static List<DocumentAttachment> toDocuments(HashMap<String, byte[]> docs)
	{
		if (docs == null)
			return new LinkedList<>();

		List<DocumentAttachment> ret = new LinkedList<>();
		for (Map.Entry<String, byte[]> entry : docs.entrySet())
			ret.add(new DocumentAttachment(entry.getValue(), resolveMimetypeSafe(entry.getKey()), new File(entry.getKey()).getName()));

		return ret;
	}

	/**
	 * Merges one verification reply into report. It returns false when the reply is not PROCESS_OK
	 * or the content can't be checked, and report is then replaced by a failure report, which
	 * drops results merged from earlier signatures. On success each result gets the raw signature,
	 * the entry name and the first signer's authenticated attributes, and its signed document is
	 * added.
	 */
	private boolean verifyDocuments(ValidationReport vr)
	{
		if(this.report == null)
		{
			this.report = new ValidationReport();
		}
		
		String name = null;

		if(vr.getResultType() != ResultType.PROCESS_OK)
		{
			report = vr;
			return false;
		}
		
		try
		{
			for (int i = 0; i < vr.getResults().size(); i++)
			{
				CadesSignatureResult result = (CadesSignatureResult) vr.getResults().get(i);;

				// signatureIndex was incremented when the request was sent, so index - 1 is the
				// entry this reply belongs to.
				result.setSignatureBytes(signatureData.getSignature(signatureIndex - 1));
				result.setAttributes(signatureData.getName(signatureIndex - 1));

				result.setAttributes(result.getContext().getSignerInfo(0).getAuthenticatedAttributes().getAttributeList());

				// content is taken from the encapsulated CMS data
				if (!attachedContent)
				{
					// With no companion message, the document is the encapsulated octet string,
					// stored as text/plain under the document name plus ".txt".
					ASN1OctetString ocs = (ASN1OctetString) result.getContext().getEncapContentInfo().getContent();

			        SignedDocument sd = new SignedDocument(result.getDocumentName() + ".txt", ocs.getOctets(), "text/plain");
			        sd.setUri(result.getDocumentName());
					report.addDocument(sd, result);
					result.setSignatureType(SignatureType.CMS_INTERNAL_SIGN);
				}
				// content is taken from the accompanying MIME message
				else
				{
					Properties p = new Properties();
					// Parsing a stored message needs a session but no mail properties.
					Session s = Session.getDefaultInstance(p);
	
					try (InputStream is = new SharedByteArrayInputStream(signatureData.getEmlContent(signatureIndex - 1)))
					{
						MimeMessage mm = new MimeMessage(s, is);
	
			            mm.getAllHeaderLines();
	
			            String encoding = null;
			            String contentType = null;
	
			            // Scans every header, and a repeated header keeps its last value. name
			            // lives outside the loop, so it carries over from one signature to the
			            // next.
			            Enumeration<?> headers = mm.getAllHeaders();
			            while(headers.hasMoreElements())
			            {
			            	Header h = (Header) headers.nextElement();
			            	if (h.getName().equalsIgnoreCase("Content-Type"))
			            		contentType = h.getValue();
	
			            	if (h.getName().equalsIgnoreCase("Content-Transfer-Encoding"))
			            		encoding = h.getValue();
	
			            	if (h.getName().equalsIgnoreCase("Content-Disposition"))
			            	{
			            		String fileStr = h.getValue();
	
			            		// Takes the text between the first and last double quote:
			            		// filename="doc.pdf" gives start 10, end 17 and the name doc.pdf.
			            		// With no quote, start is 0 and the whole value is used. With a
			            		// single quote, end is below start, so substring throws and the
			            		// reply ends as UNABLE_TO_PARSE.
			            		int start = fileStr.indexOf("\"") + 1;
			            		int end = fileStr.lastIndexOf("\"");
	
			            		if (start > 0)
			            			name = fileStr.substring(start, end);
			            		else
			            			name = fileStr;
			            	}
			            }
			            
			            // Content must have a declared content type and a base64 transfer
			            // encoding; anything else is reported as an unsupported signature type.
			            if (encoding == null || contentType == null)
			            { 
			            	report = new ValidationReport(ResultType.UNSUPPORTED_SIGNATURE_TYPE);
			            	report.setDescription("Encoding or content type is null.");
			            	
			            	LOG.error("Encoding or content type is null.");
			            	return false;
			            }
	
			            if (!encoding.equalsIgnoreCase("base64"))
			            {
			            	report = new ValidationReport(ResultType.UNSUPPORTED_SIGNATURE_TYPE);
			            	report.setDescription("invalid Content-Transfer-Encoding: " + encoding);
			            	
			            	LOG.error("invalid Content-Transfer-Encoding: {}", encoding);
			            	return false;
			            }
	
			            // Maps the parsed content type to the signature type recorded on the
			            // result. Plain text is accepted only with charset UTF-8, so a missing
			            // charset is rejected as well.
			            ContentType ct = new ContentType(contentType);

			            SignatureType stp;
	
			            if (MimeTypeChecks.isPlainText(ct))
			            {
			                String charset = ct.getParameter("charset");
			                if (!"UTF-8".equalsIgnoreCase(charset))
			                {
			                	report = new ValidationReport(ResultType.UNSUPPORTED_SIGNATURE_TYPE);
				            	report.setDescription("invalid charset: " + charset);
			                	
			                	LOG.error("invalid charset: {}", charset);
			                	return false;
			                }
	
			                stp = SignatureType.CMS_PLAIN_TEXT_UTF8;
			            }
			            else if (MimeTypeChecks.isRtf(ct))
			            {
			                stp = SignatureType.CMS_TEXT_RTF;
			            }
			            else if (MimeTypeChecks.isPng(ct))
			            {
			                stp = SignatureType.CMS_IMAGE_PNG;
			            }
			            else if (MimeTypeChecks.isTiff(ct))
			            {
			                stp = SignatureType.CMS_IMAGE_TIFF;
			            }
			            else if (MimeTypeChecks.isPdf(ct))
			            {
			                stp = SignatureType.CMS_PDF;
			            }
			            else if (MimeTypeChecks.isOpenDocumentText(ct))
			            {
			                stp = SignatureType.CMS_ODF;
			            }
			            else
			            {
			            	report = new ValidationReport(ResultType.UNSUPPORTED_SIGNATURE_TYPE);
			            	report.setDescription("Unssupported content type or encoding ");
			            	
			            	LOG.error("Unssupported content type or encoding:  {}", contentType);
			            	return false;
			            }
	
			            byte[] content;
	
			            // Plain text is read through JavaMail's own decoding as a String and
			            // re-encoded as UTF-8; other types have their raw body base64-decoded by
			            // MimeHelper.
			            if (stp == SignatureType.CMS_PLAIN_TEXT_UTF8)
			            {
			            	content = ((String)mm.getContent()).getBytes("UTF-8");
			            }
			            else
			            	content = MimeHelper.decodeMessageBody(mm);
	
			            result.setSignatureType(stp);
	
			            // Drops the parameters, so "text/plain; charset=UTF-8" becomes
			            // "text/plain".
			            String mimeType = ct.getPrimaryType() + "/" + ct.getSubType();
			            SignedDocument sd = new SignedDocument(name, content, mimeType);
			            sd.setUri(result.getDocumentName());
			            report.addDocument(sd, result);
					}
				}

				// Runs for both content sources, after the document has been added.
				report.addResult(result);
			}
			
			// The report name is the file name from the last Content-Disposition seen, or null if
			// no message supplied one.
			report.setReportName(name);
			return true;
		}
		catch (Throwable ex)
		{
			// Any failure while merging, such as a cast or parse error, turns the whole report
			// into UNABLE_TO_PARSE.
			LOG.error(ex.getMessage(), ex);
			
			report = new ValidationReport(ResultType.UNABLE_TO_PARSE);
        	report.setDescription(ex.toString());
			return false;
		}
	}

	private void verifyPolicy() throws IOException
	{
		// A DER entry inside the archive takes precedence over the policy bytes from the request.
		byte[] derPolicy = signatureData.getDerEntry() == null ? policyBytes : signatureData.getDerEntry();
		// With no policy, the database step is skipped and the first signature is sent at once.
		if (derPolicy == null || derPolicy.length == 0)
		{
			verifyNextSignature();
			return;
		}

		try
		{
			// A parsed policy goes to the database thread, and the insertPolicy_response reply in
			// runMsg then starts the signature loop.
			SignaturePolicy2 policy = new SignaturePolicy2(derPolicy);

			InsertPolicyRequest req = new InsertPolicyRequest(owner, policy);
			req.setTransactionIdResponse(getProcessId());
			sendNextMessage(MessageLoopThreadType.DATABASE, req);
		}
		catch (Throwable ex)
		{
			LOG.error("Unable to parse signature policy.", ex);
			// continue with next signature, if any
			verifyNextSignature();
		}
	}

	private void verifyNextSignature() throws IOException
	{
		// All entries have been sent and answered, so the report goes out now. With zero signature
		// entries it goes out at once with whatever report holds.
		if (signatureData.countSignatureEntries() == signatureIndex)
		{
			reportResult(MessageCode.OK, null);
			return;
		}

		byte[] sig = signatureData.getSignature(signatureIndex);
		
		byte[] attached = null;
		// The companion message is sent only when the content lives outside the signature;
		// otherwise null is sent.
		if(attachedContent)
		{
			attached = signatureData.getEmlContent(signatureIndex);
		}
		
		app.verify.VerifySignatureRequest req = new app.verify.VerifySignatureRequest(owner, sig, attached, signingTime, validationTime, policyBytes, verifyTimestamp, verifyRevocation);
		
		req.setTransactionIdResponse(getProcessId());
		// Incremented before sending, so the reply handlers see the index of the next entry and
		// use index - 1 for the current one.
		signatureIndex++;
		sendNextMessage(req);
	}

	@Override
	protected MessageProcessExecutionStatus runMsg(Message msg)
	{
		try
		{
			LOG.info("VerifySignatureZepProcess " + msg.getMessageType());
			switch (msg.getMessageType())
			{
				// Initial message: copies the issue date, expiry date, data, valid and archive
				// values into signing time, validation time, policy bytes and the two verification
				// switches. It also takes over the sender and transaction id so that replies reach
				// the caller.
				case verifySignatureZep_request:
					VerifySignatureRequest vsr = (VerifySignatureRequest) msg;
					owner = vsr.getSender();
					processId = vsr.getTransactionIdResponse();
					signingTime = vsr.getIssueDate();
					validationTime = vsr.getExpiryDate();
					policyBytes = vsr.getData();
					verifyTimestamp = vsr.getValid();
					verifyRevocation = vsr.getArchive();
					try
					{
						signatureData = vsr.getPolicy();
						if (signatureData.countP7sEntries() != 0 || signatureData.countP7mEntries() != 0)
						{
							// An archive that mixes p7s and p7m entries is rejected whole, because
							// attachedContent is a single flag for all signatures.
							if ((signatureData.countP7sEntries() > 0 && signatureData.countP7mEntries() > 0))
							{
								report = new ValidationReport(ResultType.UNSUPPORTED_SIGNATURE_TYPE);
								reportResult(MessageCode.OK, null);
								return MessageProcessExecutionStatus.FINAL_RUN;
							}
							
							if(signatureData.countP7sEntries() == 0)
								attachedContent = false;
							verifyPolicy();
						}
						else
						{
							// With no signatures at all, the result is PROCESS_OK with only the
							// archive's other files attached.
							report = new ValidationReport(ResultType.PROCESS_OK);
							reportResult(MessageCode.OK, null);
							return MessageProcessExecutionStatus.FINAL_RUN;
						}
					}
					catch (Throwable exx)
					{
						LOG.error(exx.getMessage(), exx);
						
						report = new ValidationReport(ResultType.UNABLE_TO_PARSE);
			        	report.setDescription(exx.toString());
			        	
			        	reportResult(MessageCode.OK, exx.toString());
			        	return MessageProcessExecutionStatus.FINAL_RUN;
					}
					break;
				// Reply from the database thread after it has stored the policy.
				case insertPolicy_response:
					try
					{
						verifyNextSignature();
					}
					catch (IOException e)
					{
						LoggerFactory.getLogger(VerifySignatureProcess.class).error(e.getMessage(), e);
						
						report = new ValidationReport(ResultType.UNABLE_TO_PARSE);
			        	report.setDescription(e.toString());
			        	
						reportResult(MessageCode.OK, e.toString());
						return MessageProcessExecutionStatus.FINAL_RUN;
					}
					break;
				// Reply to one CMS verification. An error code is forwarded with a null report and
				// ends the process.
				case verifySignatureCMS_response:
					app.verify.VerifySignatureResponse vsResp = (app.verify.VerifySignatureResponse) msg;

					if (vsResp.getCode() != MessageCode.OK)
					{
						VerifySignatureResponse errorReport = new VerifySignatureResponse(processId, getOwner(), null);
						errorReport.setCode(vsResp.getCode());
						errorReport.setText(vsResp.getText());
						owner.enqueue(errorReport);
						return MessageProcessExecutionStatus.FINAL_RUN;
					}

					boolean isOK = verifyDocuments(vsResp.getReport());
					if (!isOK)
					{
						reportResult(MessageCode.OK, report.getDescription());
						return MessageProcessExecutionStatus.FINAL_RUN;
					}

					// signatureIndex counts sent entries, so equality means this reply was for the
					// last one.
					if (signatureIndex == signatureData.countSignatureEntries())
					{
						reportResult(MessageCode.OK, null);
						return MessageProcessExecutionStatus.FINAL_RUN;
					}

					try
					{
						verifyNextSignature();
					}
					catch (Throwable ex)
					{
						LOG.error(ex.getMessage(), ex);
						
						report = new ValidationReport(ResultType.UNABLE_TO_PARSE);
			        	report.setDescription(ex.toString());
						
						reportResult(MessageCode.OK, ex.toString());
						return MessageProcessExecutionStatus.FINAL_RUN;
					}

					break;
				// Reply carrying a timestamp check. It is handled like a CMS reply, except that
				// its text becomes the report description on failure and a later send error is
				// reported as INVALID_DOCUMENT_FORMAT.
				case verifySignerInfoTS_response:
					app.verify.cms.TimestampResponse tResposnse = (app.verify.cms.TimestampResponse) msg;
					
					if (tResposnse.getCode() != MessageCode.OK)
					{
						VerifySignatureResponse errorReport = new VerifySignatureResponse(processId, getOwner(), null);
						errorReport.setCode(tResposnse.getCode());
						errorReport.setText(tResposnse.getText());
						owner.enqueue(errorReport);
						return MessageProcessExecutionStatus.FINAL_RUN;
					}
					boolean isVerifyOK = verifyDocuments(tResposnse.getReport());
					if (!isVerifyOK)
					{
						report.setDescription(tResposnse.getText());
						reportResult(MessageCode.OK,  tResposnse.getText());
						return MessageProcessExecutionStatus.FINAL_RUN;
					}
					
					if (signatureIndex == signatureData.countSignatureEntries())
					{
						reportResult(MessageCode.OK, null);
						return MessageProcessExecutionStatus.FINAL_RUN;
					}

					try
					{
						verifyNextSignature();
					}
					catch (Throwable ex)
					{
						LOG.error(ex.getMessage(), ex);
						
						report = new ValidationReport(ResultType.UNABLE_TO_PARSE);
			        	report.setDescription(ex.toString());
						
						reportResult(MessageCode.INVALID_DOCUMENT_FORMAT, ex.toString());
						return MessageProcessExecutionStatus.FINAL_RUN;
					}
					break;
				default:
					break;
			}
		}
		catch (Throwable ex)
		{
			// Anything that escapes the branch handlers ends the process with
			// COMPONENT_PROCESS_ERROR and PROCESS_EXCEPTION.
			LOG.error(ex.getMessage(), ex);
			
			report = new ValidationReport(ResultType.COMPONENT_PROCESS_ERROR);
        	report.setDescription(ex.toString());
        	
			reportResult(MessageCode.PROCESS_EXCEPTION, ex.toString());
			return MessageProcessExecutionStatus.FINAL_RUN;
		}

		// IN_PROCESS keeps the process alive for its next reply; every FINAL_RUN path has already
		// sent its response.
		return MessageProcessExecutionStatus.IN_PROCESS;

	}
}
