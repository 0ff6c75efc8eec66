package com.brisarex.msgfw.qsignentity.QsignInterface;

import app.messaging.ProcessEnvelope;

public class InsertSignaturePolicyRequest extends ProcessEnvelope<InsertSignaturePolicyApiProcess>
{
    private byte[] policy;

    public byte[] getPolicy()
    {
        return policy;
    }
}
