/*
 * Singleton registry that builds each message loop thread from the settings store, keys it by
 * thread type and delivers messages to it through dispatch. Call order matters: create stores the
 * settings, initialize fills the registry and must precede dispatch, and shutdown stops every
 * thread, clears the registry and drops the singleton so create can build a new one. On client
 * builds the reinitialize methods register or update the signer token thread at runtime, and
 * refreshCertificateData reloads settings into the network and certificate path threads.
 */
package app.service;

import app.certpath.CertificatePathServiceManager;
import app.dispatch.MessageDispatcher;
import app.messaging.MessageLoopThread;
import app.messaging.ProcessMessage;
import app.settings2.QSignSettingsStore;
import app.signing.SignDocumentRunnerFactory;
import app.signing.token.SignerRunEntityFactory;
import app.timeout.TimeoutScheduler;
import app.timestamp.TimeStampRunEntity;
import certificate.CertificateWrapper;
import ralsalia.UpdateCrlThread;
import database.DatabaseProcessorFactory;
import sylenia.NetworkThreadFactory;
import signverify.VerifySignatureThreadFactory;

import com.brisarex.common.GlobalSettings;
import com.brisarex.crypto.certificatePath.CertificateChain;
import com.brisarex.crypto.trustedList.TrustedListManager;
import com.brisarex.downloads.qsignservice.schemas.servicesettings.P11OrP12;
import com.brisarex.downloads.qsignservice.schemas.servicesettings.SignerCertificatePathSettings;
import com.brisarex.downloads.qsignservice.schemas.servicesettings.SignerP12TokenSettings;
import com.brisarex.downloads.qsignservice.schemas.servicesettings.SignerRunEntitySettings;
import com.brisarex.downloads.qsignservice.schemas.servicesettings.SignerTokenSettings;
import com.brisarex.msgfw.enums.MessageLoopThreadType;
import com.brisarex.msgfw.exceptions.SendMesssageException;
import com.brisarex.msgfw.exceptions.WaitException;
import com.brisarex.msgfw.qsignentity.QsignInterface.InitEntityException;
import com.brisarex.msgfw.qsignentity.QsignInterface.QsignInterfaceThreadPool;
import com.brisarex.msgfw.qsignentity.trustedList.TrustedListThread;
import com.brisarex.qsign.database.exceptions.DatabaseNotInitException;
import com.brisarex.qsign.database.exceptions.InitDatabaseException;
import com.brisarex.qsign.qsigncommons.exceptions.QSignRuntimeException;
import com.google.common.base.Throwables;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import org.slf4j.ext.XLogger;
import org.slf4j.ext.XLoggerFactory;

public class RunEntityManager implements MessageDispatcher {

    private static final XLogger log = XLoggerFactory.getXLogger(RunEntityManager.class);
    /**
     * Null until create and again after shutdown.
     */
    private static RunEntityManager instance = null;

    /**
     * Set only after every thread in initialize was registered, so a failure part way leaves it
     * false; shutdown does not reset it.
     */
    private boolean                  initialized = false;
    /**
     * Settings source read by initialize and the reinitialize methods, and reloaded by
     * refreshCertificateData.
     */
    private final QSignSettingsStore context;
    
    /**
     * Null until initialize runs; shutdown empties it.
     */
    private Map<MessageLoopThreadType, MessageLoopThread> runEntities;
    
    private RunEntityManager(QSignSettingsStore context) {
    	this.context = context;
    	
    }
   

    
    /**
     * Returns null before create or after shutdown.
     */
    public static RunEntityManager getInstance() {
		return instance;
	}
    
    /**
     * Only the first call builds the instance; later calls return it and ignore their context.
     */
    public static RunEntityManager create(QSignSettingsStore context) {
        if (instance == null) {
            instance = new RunEntityManager(context);
        }
        return instance;
    }
    
    /**
     * Stops each registered thread; an interrupted stop is logged and the loop goes on with the
     * rest before the registry and singleton are cleared.
     */
    public void shutdown() {
    	for (MessageLoopThread le : runEntities.values()) {
    		try {
    			if (le != null) {
    				le.shutdown();
    			}
			} catch (InterruptedException e) {
				log.error(e.getMessage(), e);
			}
    	}
		runEntities.clear();

		instance = null;
	}
        
    /**
     * An unregistered type is rejected; every send failure is logged before being rethrown to the
     * caller.
     */
    @Override
    public void dispatch(MessageLoopThreadType runEntityType, ProcessMessage messageToSend) throws SendMesssageException{

        try {
            MessageLoopThread runEntity = runEntities.get(runEntityType);
            
            if(runEntity == null) {
            	throw new SendMesssageException("unknown run entity");
            }
            
            checkRunEntity(runEntityType, runEntity);

            runEntity.enqueue(messageToSend);
        } catch (SendMesssageException ro) {
        	log.catching(ro);
            throw ro;
        }
    }
    
    /**
     * Throws when the looked-up thread is null, naming the thread type in the message.
     */
    private void checkRunEntity(MessageLoopThreadType runEntityType, MessageLoopThread runEntity) throws SendMesssageException{
        if(runEntity == null) {
            throw new SendMesssageException(MessageLoopThreadType.class.getName()+ "."+runEntityType + " run entity is null (not configured)");
        }
    }
    
    /**
     * Builds a new registry and registers each thread with this manager as its dispatcher, so
     * threads can send to each other through dispatch.
     */
    public void initialize() throws InitDatabaseException, DatabaseNotInitException, InitEntityException,
            WaitException, Exception {

        runEntities = new HashMap<MessageLoopThreadType, MessageLoopThread>();

        // The timer comes first, then the service interface pool and the database processor, each
        // built from its own settings section.
        TimeoutScheduler timeoutScheduler = TimeoutScheduler.create(this);
        runEntities.put(MessageLoopThreadType.TIMER, timeoutScheduler);

        QsignInterfaceThreadPool qsignInterface = QsignInterfaceThreadPool.initialize(this,
        		context.getSettings().getQsignService());
        runEntities.put(MessageLoopThreadType.QSIGN_INTERFACE, qsignInterface);

        DatabaseProcessorFactory databaseProcessor = DatabaseProcessorFactory.create(this,
                context.getSettings().getDatabaseRunEntitySettings());
        runEntities.put(MessageLoopThreadType.DATABASE, databaseProcessor);
        
        
        // The signer token thread is registered only on server builds, where missing signer or
        // token settings abort initialization; client builds add it later through the reinitialize
        // methods.
        if (GlobalSettings.codeVersion == GlobalSettings.CodeVersionEnum.SERVER) {
		
	        if (context.getSettings().getSignerRunEntitySettings() == null || context.getSettings().getSignerRunEntitySettings().getSignerTokenSettings() == null) {
				throw new QSignRuntimeException("Nie je nastaveny P11 ani P12 podpisovaci token v QSignServiceSettings.xml. Pre QSign AS musi byt aspon jeden nastaveny.");
			}
	        
	        SignerRunEntityFactory signerToken = SignerRunEntityFactory.create(this, context.getSettings().getSignerRunEntitySettings());
	        // Unlike the CRL update and trust list threads, the signer token is given takeMessage
	        // unconditionally.
	        signerToken.takeMessage();
	        runEntities.put(MessageLoopThreadType.SIGNER_TOKEN, signerToken);
        }
        
        // The remaining threads are registered on every build.
        TimeStampRunEntity timeStamp = TimeStampRunEntity.create(this,
        		context.getSettings().getTimeStampRunEntitySettings());
        runEntities.put(MessageLoopThreadType.TIME_STAMP, timeStamp);
        
        VerifySignatureThreadFactory verifySignature = VerifySignatureThreadFactory.create(this,
        		context.getSettings().getVerifySignatureRunEntitySettings());
        runEntities.put(MessageLoopThreadType.VERIFY_SIGNATURE, verifySignature);
        
        SignDocumentRunnerFactory signDocument = SignDocumentRunnerFactory.create(this, context.getSettings().getSignDocumentRunEntitySettings());
        runEntities.put(MessageLoopThreadType.SIGN_DOCUMENT,signDocument);

        NetworkThreadFactory network = NetworkThreadFactory.getInstance(this, context.getSettings().getNetworkRunEntitySettings());
        runEntities.put(MessageLoopThreadType.NETWORK, network);

        CertificatePathServiceManager certificatePath = CertificatePathServiceManager.create(this,
        		context.getSettings().getCertificatePathRunEntitySettings());
        runEntities.put(MessageLoopThreadType.CERTIFICATE_PATH, certificatePath);
        
        UpdateCrlThread ralsaLia = UpdateCrlThread.create(this, context.getSettings().getRalsaLiaRunEntitySettings());
		runEntities.put(MessageLoopThreadType.CRL_UPDATE, ralsaLia);
        
		// The CRL update thread gets takeMessage only for a positive refresh interval; zero or
		// less leaves it registered without that call.
		if (context.getSettings().getRalsaLiaRunEntitySettings().getRefreshTimeSec() > 0) {
			ralsaLia.takeMessage();
		}
		
        TrustedListThread trustedList = new TrustedListThread(this, TrustedListManager.getInstance(context));
		runEntities.put(MessageLoopThreadType.TRUST, trustedList);
        
		// Same rule for the trust list thread, using its verify interval.
		if (context.getSettings().getTrustedListRunEntitySettings().getVerifyIntervalSec() > 0) {
			trustedList.takeMessage();
		}

        initialized = true;
                
    }
    
    /**
     * Client-only: builds PKCS#11 signer settings from the chain's certificate data and library
     * path, copying the slot from the configured P11 token, then creates or updates the signer
     * token thread.
     */
    public void reinitializePkcs11Token(CertificateChain signerCertificatePath, String pkcs11Path) throws InitEntityException, IOException {
    	
    	if (GlobalSettings.codeVersion == GlobalSettings.CodeVersionEnum.SERVER) {
    		throw new UnsupportedOperationException("reinitialize token can be called just from client application");
    	}
    	
    	SignerCertificatePathSettings signerPathSettings = new SignerCertificatePathSettings();
    	
    	for (CertificateWrapper cw : signerCertificatePath.getCertificates()) {
    		signerPathSettings.getCertificates().add(cw.getCertificateData());
    	}
    	
    	SignerTokenSettings tokenSettings = new SignerTokenSettings();
    	tokenSettings.setPkcs11Path(pkcs11Path);
    	tokenSettings.setSignerPathSettings(signerPathSettings);
    	// Any missing link in the configured slot lookup raises NullPointerException, which falls
    	// back to no slot.
    	try {
    		tokenSettings.setSlot(this.context.getSettings().getSignerRunEntitySettings().getSignerTokenSettings().getP11Token().getSlot());
    	}catch (NullPointerException e) {
			tokenSettings.setSlot(null);
		}
    	P11OrP12 p11OrP12 = new P11OrP12();
    	p11OrP12.setP11Token(tokenSettings);
    	// Thread count comes from the configured signer settings, or 1 when none exist; the stored
    	// configuration itself is not modified.
    	SignerRunEntitySettings runEntitySettings = new SignerRunEntitySettings();
    	if (this.context.getSettings().getSignerRunEntitySettings() != null) {
    		runEntitySettings.setThreadCount(this.context.getSettings().getSignerRunEntitySettings().getThreadCount());
    	} else {
    		runEntitySettings.setThreadCount(1);
    	}
    	runEntitySettings.setSignerTokenSettings(p11OrP12);
    
    	// With no signer thread yet, one is created, registered and given takeMessage; an existing
    	// one only receives the new settings.
    	SignerRunEntityFactory signerToken = ((SignerRunEntityFactory) runEntities.get(MessageLoopThreadType.SIGNER_TOKEN));
    	
    	if (signerToken == null) {
    		signerToken = SignerRunEntityFactory.create(this, runEntitySettings);
    		 runEntities.put(MessageLoopThreadType.SIGNER_TOKEN, signerToken);
    		 signerToken.takeMessage();
		}else {
			signerToken.updateSettings(runEntitySettings);
		}
    }
    
    /**
     * Client-only counterpart for a PKCS#12 file: same flow, with the file path in place of a
     * library path and no slot.
     */
    public void reinitializePkcs12Token(CertificateChain signerCertificatePath, String pkcs12Path) throws IOException, InitEntityException {
    	
    	if (GlobalSettings.codeVersion == GlobalSettings.CodeVersionEnum.SERVER) {
    		throw new UnsupportedOperationException("reinitialize token can be called just from client application");
    	}
    	
    	SignerCertificatePathSettings signerPathSettings = new SignerCertificatePathSettings();
    	
    	for (CertificateWrapper cw : signerCertificatePath.getCertificates()) {
    		signerPathSettings.getCertificates().add(cw.getCertificateData());
    	}
    	
    	SignerP12TokenSettings tokenSettings = new SignerP12TokenSettings();
    	tokenSettings.setFilePath(pkcs12Path);
    	
    	tokenSettings.setSignerPathSettings(signerPathSettings);
    	
    	P11OrP12 p11OrP12 = new P11OrP12();
    	p11OrP12.setP12Token(tokenSettings);
    	SignerRunEntitySettings runEntitySettings = new SignerRunEntitySettings();
    	if (this.context.getSettings().getSignerRunEntitySettings() != null) {
    		runEntitySettings.setThreadCount(this.context.getSettings().getSignerRunEntitySettings().getThreadCount());
    	} else {
    		runEntitySettings.setThreadCount(1);
    	}
    	runEntitySettings.setSignerTokenSettings(p11OrP12);
    
    		SignerRunEntityFactory signerToken = ((SignerRunEntityFactory) runEntities.get(MessageLoopThreadType.SIGNER_TOKEN));
        	
        	if (signerToken == null) {
        		signerToken = SignerRunEntityFactory.create(this, runEntitySettings);
        		 runEntities.put(MessageLoopThreadType.SIGNER_TOKEN, signerToken);
        		 signerToken.takeMessage();
    		}else {
    			signerToken.updateSettings(runEntitySettings);
    		}
    }
    
    /**
     * Client-only counterpart that uses the fixed store name Windows-MY as the PKCS#12 path,
     * otherwise following the same flow as reinitializePkcs12Token.
     */
    public void reinitializeWindowsToken(CertificateChain signerCertificatePath) throws IOException, InitEntityException {
    	
    	if (GlobalSettings.codeVersion == GlobalSettings.CodeVersionEnum.SERVER) {
    		throw new UnsupportedOperationException("reinitialize token can be called just from client application");
    	}
    	
    	SignerCertificatePathSettings signerPathSettings = new SignerCertificatePathSettings();
    	
    	for (CertificateWrapper cw : signerCertificatePath.getCertificates()) {
    		signerPathSettings.getCertificates().add(cw.getCertificateData());
    	}
    	
    	SignerP12TokenSettings tokenSettings = new SignerP12TokenSettings();
    	tokenSettings.setFilePath("Windows-MY");
    	
    	tokenSettings.setSignerPathSettings(signerPathSettings);
    	
    	P11OrP12 p11OrP12 = new P11OrP12();
    	p11OrP12.setP12Token(tokenSettings);
    	SignerRunEntitySettings runEntitySettings = new SignerRunEntitySettings();
    	if (this.context.getSettings().getSignerRunEntitySettings() != null) {
    		runEntitySettings.setThreadCount(this.context.getSettings().getSignerRunEntitySettings().getThreadCount());
    	} else {
    		runEntitySettings.setThreadCount(1);
    	}
    	runEntitySettings.setSignerTokenSettings(p11OrP12);
    
    		SignerRunEntityFactory signerToken = ((SignerRunEntityFactory) runEntities.get(MessageLoopThreadType.SIGNER_TOKEN));
        	
        	if (signerToken == null) {
        		signerToken = SignerRunEntityFactory.create(this, runEntitySettings);
        		 runEntities.put(MessageLoopThreadType.SIGNER_TOKEN, signerToken);
        		 signerToken.takeMessage();
    		}else {
    			signerToken.updateSettings(runEntitySettings);
    		}
    }
    
    /**
     * Reloads settings from the store and applies them to the network and certificate path
     * threads; nothing happens when no network thread is registered, and any failure is rethrown
     * unchecked.
     */
    public void refreshCertificateData() {
    	
    	NetworkThreadFactory ntProcessor = (NetworkThreadFactory)this.runEntities.get(MessageLoopThreadType.NETWORK);
    	CertificatePathServiceManager certificatePathProcessor = ((CertificatePathServiceManager) this.runEntities.get(MessageLoopThreadType.CERTIFICATE_PATH));
    	
    	if (ntProcessor != null) {
    		try {
    			context.loadSettings();
    			ntProcessor.applySettings(context.getSettings());
    			certificatePathProcessor.applySettings(context.getSettings());
			} catch (Exception e) {
				throw Throwables.propagate(e);
			}
    	}
    }
    
    /**
     * True once initialize has completed, and stays true after shutdown.
     */
    public boolean isInitialized(){
        return initialized;
    }
    
}
