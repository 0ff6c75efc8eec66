/*
 * Builds candidate certificate chains for one certificate as a message-driven process. A create
 * request seeds a one-certificate chain. The process then repeatedly looks up the issuer of the
 * last certificate in the chain at currentIndex, first in the request's certificate store and
 * otherwise through a database request whose answer arrives later as a separate message.
 * processCertificates appends the issuers it finds; when more than one candidate is accepted, the
 * chain forks into copies that are appended to certificatePaths and visited in turn. The fields
 * carry state from the create request to the database responses, so handleCreateRequest must run
 * before any selectCertificateIssuer_response is handled.
 */
package app.certpath;

import database.SelectCertificateIssuerRequest;
import database.SelectCertificateIssuerResponse;

import app.certificate.Finder;
import app.messaging.EntityThread;
import app.messaging.MessageOperation;
import app.messaging.ReportingOperationProcess;
import app.messaging.ResponseMessage;

import app.crypto.selector.IssuerSelector;
import certificate.CertificateWrapper;
import com.brisarex.crypto.certificatePath.CertificateChain;
import com.brisarex.msgfw.enums.MessageCode;
import com.brisarex.msgfw.enums.MessageLoopThreadType;
import com.brisarex.msgfw.enums.MessageProcessExecutionStatus;
import com.brisarex.msgfw.enums.MessageType;
import com.brisarex.msgfw.exceptions.SendMesssageException;
import com.brisarex.qsign.database.entity.Certificate;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Optional;

import org.bouncycastle.asn1.x500.style.BCStrictStyle;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Generovanie certificate path
 *
 */
public class CertificatePathProcess2 extends ReportingOperationProcess
{
    private static final Logger log = LoggerFactory.getLogger( CertificatePathProcess2.class );
    
    /**
     * Certificate from the request; it starts the first chain and is echoed back in the response.
     */
    private CertificateWrapper certificate = null;

    /**
     * Date passed to every CertificateChain, to the IssuerSelector and to each database query.
     */
    private Date date = null;

    /**
     * All candidate chains, used as a work queue: index 0 is the original chain, and later entries
     * are forks added during processing.
     */
    private List<CertificateChain> certificatePaths;

    /**
     * Optional store that is searched before the database; when it is null, validateNext goes
     * straight to the database unless allowMissing is set.
     */
    private Finder<CertificateWrapper> certificateStore = null;

    /**
     * When true, an issuer that is not found locally ends the process with an error instead of
     * starting a database search.
     */
    private boolean allowMissing = false;

    /**
     * Position of the chain whose issuer is being looked up; it only ever grows and always moves
     * past finished chains.
     */
    private int currentIndex = 0;

    public CertificatePathProcess2( EntityThread owner, long messageId )
    {
        super( messageId, owner );
    }

    @Override
    protected ResponseMessage generateEmptyResponse()
    {
        // certificate, date and certificatePaths are still null here if no create request has been
        // handled yet.
        return new CreateCertificatePathResponse( idForResponse, certificate, date, certificatePaths );
    }


    private Map<MessageType, MessageOperation> operations = null;

    @Override
    protected Map<MessageType, MessageOperation> getSupportedOperations()
    {
        // The map is built once, on first use; each lambda casts the message to the class that
        // belongs to its key type.
        if( operations == null )
        {
            operations = new HashMap<>();
            operations.put( MessageType.createCertificatePath_request, MessageOperation.create( ( m ) -> {
                return handleCreateRequest( ( CreateCertificatePathRequest )m );
            } ) );
            operations.put( MessageType.selectCertificateIssuer_response, MessageOperation.create( ( m ) -> {
                return handleSelectIssuerResponse( ( SelectCertificateIssuerResponse )m );
            } ) );
        }
        return operations;
    }


    /**
     * Najskôr otestuje, či certifikát nie je self-signed trustpoint. Ak nie, vyhľadá v certificate store kandidáta
     * na issuera, a vloží ho do cesty. Pokúsi sa overiť cestu, či nie je ukončená. Ak nie, pokúsi sa nájsť ďalšieho
     * issuera v certificate store; ostáva na riadiacej triede či to dokončí, alebo sa pokúsi nájsť iné prípustné cesty.
     */
    private MessageProcessExecutionStatus handleCreateRequest( CreateCertificatePathRequest message )
    {
        // Keeps the requester and the response transaction id; idForResponse goes into every
        // CreateCertificatePathResponse this process builds.
        sender = message.getSender();
        idForResponse = message.getTransactionIdResponse();

        certificate = message.getCertificate();
        date = message.getDate();
        certificateStore = message.getCertificateStore();
        allowMissing = message.isAllowMissing();

        // A fresh list for each request, so chains from an earlier request do not leak into this
        // one.
        certificatePaths = new LinkedList<>();

        certificatePaths.add( new CertificateChain( certificate, date ) );

        // If the one-certificate chain already has a trust point, it is reported at once without
        // any lookup.
        if( certificatePaths.get(0).hasTrustPoint() )
        {
            return reportPath();
        }
        else
            return validateNext();
    }

    private MessageProcessExecutionStatus handleSelectIssuerResponse( SelectCertificateIssuerResponse message )
    {
        // Wraps each database row's raw data; an empty result reaches the empty-list branch of
        // processCertificates.
        List<CertificateWrapper> certs = new ArrayList<>();

        for( Certificate c : message.getCertificates() )
            certs.add( CertificateWrapper.of( c.getData() ) );

        return processCertificates( certs );
    }

    /**
     * Receives the issuer candidates for the chain at currentIndex. An empty list finishes that
     * chain unresolved, while accepted candidates extend it or fork it. Then it either starts the
     * next lookup or reports the whole list. Exceptions, including failed sends, become a
     * PROCESS_EXCEPTION error.
     */
    private MessageProcessExecutionStatus processCertificates( List<CertificateWrapper> certificates )
    {
        try
        {
            if( certificates.isEmpty() )
            {
                // poslusi certificate path, pokracuje na dalsi bez pridania nicoho
                if( !certificatePaths.get(currentIndex).hasTrustPoint() )
                {
                    // Only logs the missing issuer name; the unfinished chain stays in the list
                    // and is still reported.
                    missingCertificateName( certificatePaths.get(currentIndex).getLastCertificate() );
                }
                
                // Example: with 3 chains and currentIndex 2 there is nothing left to try, so every
                // chain is reported.
                if( currentIndex == certificatePaths.size() - 1 )
                { 
                    return reportPath();
                }
                else
                { 
                    currentIndex++;
                    return validateNext();
                }
            }
            else
            {
                // Starts as the current chain; after a fork it refers to the copy, so the next
                // candidate is tried on that copy.
                CertificateChain path = certificatePaths.get( currentIndex );
                
                boolean addedAny = false;
                
                // Trace with candidates A, B and C, all accepted. A is added to chain 0, which is
                // then copied without A as copy 1. B is added to copy 1, which is then copied
                // without B as copy 2. C is added to copy 2 and, being last, causes no copy. The
                // result is chain0+A, copy1+B and copy2+C.
                for( int i = 0 ; i < certificates.size(); i++ )
                {
                    if( path.addCertificate( certificates.get( i ) ) )
                    {
                        addedAny = true;
                        
                        // ak ide o divergentny branching, rozdeli
                        if( i < certificates.size() - 1 )
                        {
                            // path je pridany, copy bez last
                            path = path.copy();
                            
                            // Removes the issuer just added, so the copy ends at the same
                            // certificate as before and can take the next candidate.
                            path.getCertificates().remove( path.getCertificates().size()-1 );
                            
                            // ak tam je self-signed cert, resetne trustpoint, lebo copy kopiroval path k vytvoreniu newPath aj s tp
                            path.resetTrustPoint();
                            
                            // Appended at the end, so the copy is visited only after the index
                            // moves past the current chain.
                            certificatePaths.add( path );
                        }
                    }
                }
                
                // If the chain gained an issuer but has no trust point yet, currentIndex stays put
                // and the loop below looks up the issuer of its new last certificate.
                if( !addedAny )
                {
                    // ziadny nebol pridany, all successors failed. Ideme dalej
                    currentIndex++;
                }
                else if( certificatePaths.get(currentIndex).hasTrustPoint() )
                {
                    // malo aspon 1 issuer, preto treba este testovat
                    // ak je trust point, pokracujeme
                    currentIndex++;
                }

                // Skips over chains that already have a trust point; the first one without a trust
                // point triggers the next lookup. currentIndex moves in step with i, so running
                // out of chains means every chain is reported.
                for( int i = currentIndex; i < certificatePaths.size(); i++ )
                {
                    if( !certificatePaths.get(i).hasTrustPoint() )
                        return validateNext();
                    
                    currentIndex++;
                }
                
                return reportPath();
            }
        }
        catch( Throwable e )
        {
            return reportError( MessageCode.PROCESS_EXCEPTION, e );
        }
    }

    /**
     * Ak je povolene missing, a ziadny nie je zadany v certificateStore, ukonci neuspesne Inak posle request
     * na vyhladanie do databazy.
     */
    private MessageProcessExecutionStatus validateNext()
    {
        // Looks up the issuer of the last certificate in the current chain.
        CertificateWrapper certificate = certificatePaths.get(currentIndex).getLastCertificate();

        if( certificateStore != null )
        {
            // findFirst2 gives at most one candidate, so a hit from the store never forks a chain.
            Optional<CertificateWrapper> found = certificateStore.findFirst2( new IssuerSelector( certificate, date ) );

            if( found.isPresent() )
            {
                // pre tuto CA sa issuer vzdy hlada v databaze
                if( found.get().getSubject() != null && "I.CA Qualified CA/RSA 07/2015".equalsIgnoreCase( found.get().getSubject().getCommonName() ) )
                {
                    // For this one issuer common name, the match from the store is not used and
                    // the database is queried instead.
                    return sendDatabaseRequest();
                }
                else
                {
                    // Recursion: the store hit is handled synchronously, and the next lookup may
                    // follow within the same call.
                    return processCertificates( Arrays.asList( found.get() ) );
                }
            }
            else if( allowMissing )
            {
                // nenajdeny v certificate store, ukonci neuspesne
                return reportMissing( certificate );
            }
        }
        else if( allowMissing )
        {
            // nenajdeny v certificate store, ukonci neuspesne
            return reportMissing( certificate );
        }

        //Full search in DB
        return sendDatabaseRequest();
    }

    /**
     * posle requesta o hladani do databazy
     */
    private MessageProcessExecutionStatus sendDatabaseRequest() throws SendMesssageException
    {
        // The request carries this process's id and owner; its reply is handled by the
        // selectCertificateIssuer_response operation.
        SelectCertificateIssuerRequest databaseMessage =
                new SelectCertificateIssuerRequest( getProcessId(), getOwner(), certificatePaths.get(currentIndex).getLastCertificate(), date );

        // SendMesssageException must be unchecked, because validateNext calls this method without
        // a catch or a throws clause.
        return sendNextMessage( MessageLoopThreadType.DATABASE, databaseMessage );
    }

    /**
     * ReportSuccess s poslanim response
     */
    private MessageProcessExecutionStatus reportPath()
    {
        // Reports every chain in the list, including unfinished ones and forks.
        return reportSuccess( new CreateCertificatePathResponse( idForResponse, certificate, date, certificatePaths ) );
    }

    /**
     * Reposrt neuspechu
     */
    private MessageProcessExecutionStatus reportMissing( CertificateWrapper missing )
    {
        String name = missingCertificateName( missing );

        // The message names the certificate being chained and the issuer DN returned by
        // missingCertificateName.
        return reportError( MessageCode.UNABLE_TO_CREATE_CERTIFICATE_PATH,
                String.format( "Could not create certificate path for '%s'. Missing certificate is %s", certificate.toString(), name ) );
    }

    /**
     * Returns the issuer DN of the given certificate in BCStrictStyle form, or "unknown" when the
     * certificate or its issuer is null; it logs an error only when a DN was found.
     */
    private String missingCertificateName( CertificateWrapper missing )
    {
        String name = "unknown";

        if( missing != null && missing.getIssuer() != null )
        {
            name = new BCStrictStyle().toString( missing.getIssuer().toX500Name() );
            
            log.error( String.format( "Could not find certificate %s. Please import certificate and repeat action", name ) );
        }
        
        return name;
    }
}
