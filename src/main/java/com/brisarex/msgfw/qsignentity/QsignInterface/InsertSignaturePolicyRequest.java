package com.brisarex.msgfw.qsignentity.QsignInterface;

import app.messaging.ProcessEnvelope;
import com.brisarex.msgfw.enums.MessageType;

/**
 * Carries the encoded signature policy. Only the owning process parses it.
 */
public class InsertSignaturePolicyRequest extends ProcessEnvelope<InsertSignaturePolicyApiProcess>
{
    private byte[] policy;

    public InsertSignaturePolicyRequest(InsertSignaturePolicyApiProcess process, byte[] policy)
    {
        super(MessageType.insertSignaturePolicy_qseRequest, process);
        this.policy = policy;
    }

    public byte[] getPolicy()
    {
        return policy;
    }
}
