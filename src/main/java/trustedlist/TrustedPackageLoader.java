/*
 * Version-update step that imports twenty bundled trusted-list zip packages through
 * AppStartup.importTrustedList, one call per package, in the listed order. Several package names
 * appear in more than one variant, differing only in their trailing suffix, and each variant is
 * imported on its own. Nothing here catches exceptions, so an import that throws stops all the
 * ones listed after it.
 */
package trustedlist;

import com.brisarex.qsign.app.utils.AppStartup;
import com.brisarex.qsign.projectversions.updates.VersionUpdate;

import org.slf4j.ext.XLogger;
import org.slf4j.ext.XLoggerFactory;

public class TrustedPackageLoader implements VersionUpdate {

    private static final XLogger logger = XLoggerFactory.getXLogger(TrustedPackageLoader.class);

    @Override
    public void execute() {
        logger.entry();
        loadTrustedPackages();
        logger.exit();
    }

    private void loadTrustedPackages() {
        // Each call takes only a file name and does not depend on the others. Adding or removing a
        // package means adding or removing one line, and its position only sets when it is
        // imported.
        AppStartup.importTrustedList("00166073.MSSR_Poverenie_pre_exekutora.sk_1_0.zip");
        AppStartup.importTrustedList("00166073.MSSR_Poverenie_pre_exekutora.sk_1_2.zip");
        AppStartup.importTrustedList("00166073.MSSR_Poverenie_pre_exekutora.sk_1_3.zip");
        AppStartup.importTrustedList("00166073.MSSR_Poverenie_pre_exekutora.sk_1_4.zip");
        AppStartup.importTrustedList("00166073.RESS_CEEx_infra_sprava_o_chybe.sk_1_0.zip");
        AppStartup.importTrustedList("00166073.RESS_CEEx_infra_sprava_o_chybe.sk_1_1.zip");
        AppStartup.importTrustedList("00166073.RESS_CEEx_pouzivatel_hlasi_chybu.sk_1_0.zip");
        AppStartup.importTrustedList("00166073.RESS_CEEx_pouzivatel_hlasi_chybu.sk_1_1.zip");
        AppStartup.importTrustedList("00166073.RESS_CEEx_vypis.sk_1_0.zip");
        AppStartup.importTrustedList("00166073.RESS_CEEx_vypis.sk_1_2.zip");
        AppStartup.importTrustedList("00166073.RESS_CEEx_vypis.sk_1_3.zip");
        AppStartup.importTrustedList("00166073.RESS_CEEx_ziadost_o_vypis.sk_1_0.zip");
        AppStartup.importTrustedList("00166073.RESS_CEEx_ziadost_o_vypis.sk_1_1.zip");
        AppStartup.importTrustedList("00166073.RESS_Exekucne_konanie_Navrh_na_vykonanie_exekucie.sk_1_5.zip");
        AppStartup.importTrustedList("00166073.RESS_Exekucne_konanie_Navrh_na_vykonanie_exekucie.sk_1_6.zip");
        AppStartup.importTrustedList("00166073.RESS_Exekucne_konanie_Oprava_vad_Navrh_na_vykonanie_exekucie.sk_1_0.zip");
        AppStartup.importTrustedList("00166073.RESS_Exekucne_konanie_Oprava_vad_Navrh_na_vykonanie_exekucie.sk_1_2.zip");
        AppStartup.importTrustedList("00166073.RESS_Exekucne_konanie_Opravny_vykaz_exekutora_vymozene_plnenie.sk_1_0.zip");
        AppStartup.importTrustedList("00166073.RESS_Exekucne_konanie_Podanie_k_spisovej_znacke.sk_1_5.zip");
        AppStartup.importTrustedList("00166073.RESS_Exekucne_konanie_Vykaz_exekutora_vymozene_plnenie.sk_1_2.zip");
    }
}
