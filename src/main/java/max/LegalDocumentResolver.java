/*
 * Finds the EULA and privacy-statement files in a list of document names, and turns a match into a
 * LegalDocument with a localized title and a location from the DocumentLocator registered in Koin.
 * Both lookups follow one pattern: reject a null or empty list, scan for a fixed name ignoring
 * case, and return null when nothing matches. The singleton reaches Koin through the global
 * context.
 */
package max;

import android.content.Context;

import com.cysadex.cp.unyc.R;
import com.cysadex.login.frontend.TermsOrPrivacyActivity;

import java.util.Locale;

import kotlin.jvm.internal.Reflection;

import org.koin.core.Koin;
import org.koin.core.component.KoinComponent;
import org.koin.core.component.KoinScopeComponent;
import org.koin.core.context.GlobalContext;

public final class LegalDocumentResolver implements KoinComponent {
    public static final LegalDocumentResolver INSTANCE;
    public static final Logger logger;

    static {
        INSTANCE = new LegalDocumentResolver();
        // The logger is built from the class of TermsOrPrivacyActivity, not this one.
        logger = new Logger(TermsOrPrivacyActivity.class);
    }

    @Override
    public final Koin getKoin() {
        return GlobalContext.INSTANCE.get();
    }

    public final LegalDocument findEulaDocument(Context context, String[] documents) {
        // A null or empty array is logged and yields null.
        boolean hasDocuments = documents != null && documents.length != 0;
        LegalDocument document = null;
        if (!hasDocuments) {
            logger.log("App EULA document does not exist!", 6);
            return null;
        }
        int length = documents.length;
        int index = 0;
        String fileName;
        while (true) {
            if (index < length) {
                fileName = documents[index];
                // Locale.ROOT keeps case folding independent of the device language, so Terms.HTML
                // and TERMS.html both match.
                String lowerCase = fileName.toLowerCase(Locale.ROOT);
                if (ObjectUtils.areEqual(lowerCase, "terms.html")) {
                    break;
                }
                index++;
            } else {
                fileName = null;
                break;
            }
        }
        // When no entry matches, null is returned without logging.
        if (fileName != null) {
            logger.log("Trying to show app EULA document.", 4);
            // The carrier terms title is filled in with the long brand name.
            String title = context.getString(R.string.signup_activity_view_carrier_terms_of_use, context.getString(R.string.BRAND_NAME_LONG));
            LegalDocumentResolver legalDocumentResolver = INSTANCE;
            // The base name is taken from the entry as listed, not from its lower-cased form.
            String baseName = StringUtils.substringBefore(fileName, ".");
            // This class is final and not a KoinScopeComponent, so the DocumentLocator always
            // comes from the global root scope; 1 is the kind passed for the EULA.
            document = new LegalDocument(title, ((DocumentLocator) ((Object) legalDocumentResolver instanceof KoinScopeComponent ? ((KoinScopeComponent) (Object) legalDocumentResolver).getScope() : GlobalContext.INSTANCE.get().getScopeRegistry().getRootScope()).get(Reflection.getOrCreateKotlinClass(DocumentLocator.class), null, null)).locate(baseName), 1);
        }
        return document;
    }

    public final LegalDocument findPrivacyDocument(Context context, String[] documents) {
        boolean hasDocuments = documents != null && documents.length != 0;
        LegalDocument document = null;
        if (!hasDocuments) {
            logger.log("App privacy document does not exist!", 6);
            return null;
        }
        // Unlike the EULA path, this is logged before the scan, even if nothing then matches.
        logger.log("Trying to show app privacy document.", 4);
        int length = documents.length;
        int index = 0;
        String fileName;
        while (true) {
            if (index < length) {
                fileName = documents[index];
                String lowerCase = fileName.toLowerCase(Locale.ROOT);
                if (ObjectUtils.areEqual(lowerCase, "privacy-statement.html")) {
                    break;
                }
                index++;
            } else {
                fileName = null;
                break;
            }
        }
        if (fileName != null) {
            String title = context.getString(R.string.signup_activity_view_app_developer_privacy_statement);
            LegalDocumentResolver legalDocumentResolver = INSTANCE;
            String baseName = StringUtils.substringBefore(fileName, ".");
            // Same lookup as for the EULA, with kind 2.
            document = new LegalDocument(title, ((DocumentLocator) ((Object) legalDocumentResolver instanceof KoinScopeComponent ? ((KoinScopeComponent) (Object) legalDocumentResolver).getScope() : GlobalContext.INSTANCE.get().getScopeRegistry().getRootScope()).get(Reflection.getOrCreateKotlinClass(DocumentLocator.class), null, null)).locate(baseName), 2);
        }
        return document;
    }
}
