package revocation.crl;

import java.util.List;

import model.certificate.CrlData;

public class SimpleCrlStore extends CrlStore {
    public SimpleCrlStore(List<CrlData> crls) {
        super(crls);
    }
}
