/*
 * Parses command-line arguments against a fixed set of option names with jopt-simple, keeping the
 * raw array next to the parsed set so it can be extended and serialized. Options are matched by
 * each constant's paramName, which for documentUnlocked differs from the constant name. Invalid
 * arguments show an error dialog and leave the instance as if no arguments had been given.
 * toString and fromString encode the raw arguments joined by "###", so an argument set can travel
 * as one string and be parsed again.
 */
package com.brisarex.qsign.app.utils;

import com.google.common.base.Joiner;
import com.google.common.base.Splitter;
import com.google.common.base.Throwables;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.Lists;

import java.util.Arrays;

import joptsimple.OptionException;
import joptsimple.OptionParser;
import joptsimple.OptionSet;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import app.resources.application.StringRegistry;

public class QSignArgs {

    private static final Logger LOG = LoggerFactory.getLogger(QSignArgs.class);

    /**
     * toString returns paramName, so "-" + p gives the option flag; documentUnlocked, for example,
     * becomes "-unlocked".
     */
    public static enum PARAMS {
        help("help"),
        open("open"),
        tsChecked("tsChecked"),
        tsEnabled("tsEnabled"),
        sign("sign"),
        hashmode("hashmode"),
        signbatch("signbatch"),
        verify("verify"),
        in("in"),
        out("out"),
        workingdir("workingdir"),
        documentUnlocked("unlocked"),
        wait("wait"),
        pdfSignFormat("pdfSignFormat"),
        signSettingsLocked("signSettingsLocked"),
        ws("ws"),
        id("id"),
        getToken("getToken"),
        setToken("setToken"),
        signatureVersion("signatureVersion"),
        documentIdentifier("documentIdentifier"),
        qconversion("qconversion")
        ;

        public final String paramName;

        private PARAMS(String paramName) {
            this.paramName = paramName;
        }

        @Override
        public String toString() {
            return paramName;
        }
    }

    /**
     * Shared by every instance and configured once below; options without withRequiredArg are
     * plain flags, and the others take one value.
     */
    private final static OptionParser parser = new OptionParser();
    static {
        parser.accepts(PARAMS.help.paramName);
        parser.accepts(PARAMS.open.paramName);
        parser.accepts(PARAMS.tsChecked.paramName).withRequiredArg();
        parser.accepts(PARAMS.tsEnabled.paramName).withRequiredArg();
        parser.accepts(PARAMS.wait.paramName);
        parser.accepts(PARAMS.pdfSignFormat.paramName).withRequiredArg();
        parser.accepts(PARAMS.signSettingsLocked.paramName).withRequiredArg();
        parser.accepts(PARAMS.qconversion.paramName).withRequiredArg();
        parser.accepts(PARAMS.ws.paramName).withRequiredArg();
        parser.accepts(PARAMS.id.paramName).withRequiredArg();
        // getToken and setToken become mandatory whenever ws is given; leaving one out makes parse
        // throw an OptionException, which parseArgs answers with the empty fallback.
        parser.accepts(PARAMS.getToken.paramName).requiredIf(PARAMS.ws.paramName).withRequiredArg();
        parser.accepts(PARAMS.setToken.paramName).requiredIf(PARAMS.ws.paramName).withRequiredArg();
        parser.accepts(PARAMS.sign.paramName);
        parser.accepts(PARAMS.hashmode.paramName);
        parser.accepts(PARAMS.signbatch.paramName);
        parser.accepts(PARAMS.verify.paramName);
        parser.accepts(PARAMS.in.paramName).withRequiredArg();
        parser.accepts(PARAMS.out.paramName).withRequiredArg();
        parser.accepts(PARAMS.workingdir.paramName).withRequiredArg();
        parser.accepts(PARAMS.documentUnlocked.paramName);
        parser.accepts(PARAMS.signatureVersion.paramName).withRequiredArg();
        parser.accepts(PARAMS.documentIdentifier.paramName).withRequiredArg();
    }

    private OptionSet options;
    private String[] args;

    private QSignArgs(String[] args) {
        parseArgs(args);
    }

    private void parseArgs(String[] args) {
        this.args = args;
        try {
            options = parser.parse(args);
        } catch (OptionException e) {
            LOG.error(e.getMessage(), e);
            MessageDialogs.showError(null, StringRegistry.commandLine.invalidArguments());
            // fall back to an empty argument list
            this.args = new String[0];
            // Re-parsing an empty array gives an option set in which has() is false for every
            // option, so options is not left null after invalid input.
            options = parser.parse(this.args);
        }
        catch (Throwable e) {
            // Any other failure is rethrown unchecked, so construction fails.
            Throwables.propagate(e);
        }
    }

    public static QSignArgs fromArgs(String[] args) {
        return new QSignArgs(args);
    }

    public boolean has(PARAMS p) {
        return options.has(p.paramName);
    }

    public boolean hasAny(PARAMS... params) {
        for (PARAMS p : params) {
            if (this.has(p))
                return true;
        }
        return false;
    }

    public Object getValue(PARAMS p) {
        // Returns the option's argument, or null when the option was not given.
        return options.valueOf(p.paramName);
    }

    public void addParam(PARAMS p) {
        // Appends "-name" to the raw arguments and re-parses; the built list is one longer than
        // args, so toArray cannot reuse args and allocates a new array.
        args = ImmutableList.<String> builder().addAll(Arrays.asList(args)).add("-" + p).build().toArray(args);
        parseArgs(args);
    }

    @Override
    public String toString() {
        // Null entries are skipped; the arguments -sign, -in and a.pdf become
        // "-sign###-in###a.pdf".
        return Joiner.on("###").skipNulls().join(args);
    }

    public static QSignArgs fromString(String value) {
        // Splits on "###" and parses the parts; an empty string yields a single empty argument.
        return QSignArgs.fromArgs(Lists.newArrayList(Splitter.on("###").split(value)).toArray(new String[0]));
    }
}
