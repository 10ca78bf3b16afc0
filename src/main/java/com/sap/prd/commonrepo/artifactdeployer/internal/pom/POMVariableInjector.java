/*
 * Fills in deployment variables referenced in an artifact's POM with the deployVar. prefix. For
 * each artifact with a POM extension, a per-artifact helper parses the POM, finds the referenced
 * names by interpolating a throwaway clone with a recording value source, optionally fails on
 * names no provider supplies, writes the known values into the POM's properties and, if it did so,
 * stores the re-serialized POM. Variables from all providers are merged once, on first need, and
 * cached for the life of the injector.
 */
package com.sap.prd.commonrepo.artifactdeployer.internal.pom;

import com.sap.prd.base.wiring.PipeProcessorSupport;
import com.sap.prd.commonrepo.artifactmodel.core.Artifact;
import com.sap.prd.commonrepo.artifactmodel.core.FileAccessor;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;

import org.apache.maven.model.Model;
import org.apache.maven.model.building.DefaultModelBuildingRequest;
import org.apache.maven.model.building.ModelBuildingRequest;
import org.apache.maven.model.interpolation.ModelInterpolator;
import org.apache.maven.model.interpolation.StringSearchModelInterpolator;
import org.codehaus.plexus.interpolation.Interpolator;
import org.codehaus.plexus.interpolation.StringSearchInterpolator;

public class POMVariableInjector extends PipeProcessorSupport<Artifact> {

    /**
     * Defines what to do with unresolved variables, i.e. references to variables that have no known values
     */
    public enum OnUnresolvedVariable {
        /**
         * FAIL runs the unresolved-variable check, which asks each provider in turn and ends at
         * the built-in provider that throws.
         */
        FAIL, 
        /**
         * IGNORE skips the check; names without a value are simply not written to the properties.
         */
        IGNORE
    }

    /**
     * The caller's providers in their given order, followed by the built-in failing provider,
     * which therefore has the last say.
     */
    private final List<POMVariableProvider> variableProviders;
    private final OnUnresolvedVariable onUnresolvedVariable;
    /**
     * Null until first needed, then the unmodifiable merged map reused for every later artifact.
     */
    private Map<String,String> variables;
    
    /**
     * getVariables supplies name-to-value pairs keyed without the prefix; handleUnresolvedVariable
     * returns true to claim an unresolved name so later providers are not asked, or may throw to
     * abort.
     */
    public interface POMVariableProvider {
        Map<String,String> getVariables() throws Exception;
        boolean handleUnresolvedVariable(Artifact artifact, String varName) throws Exception;
    }
    
    public abstract static class POMVariableProviderBase implements POMVariableProvider {

        @Override
        public Map<String,String> getVariables() throws Exception {
            return Collections.emptyMap();
        }

        @Override
        public boolean handleUnresolvedVariable(Artifact artifact, String varName) throws Exception {
            return false;
        }
    }
    
    /**
     * Appended last to every injector, so an unresolved name no earlier provider claims raises a
     * RuntimeException naming the artifact and the full deployVar. property.
     */
    private static class DefaultPOMVariableProvider extends POMVariableProviderBase {
        @Override
        public boolean handleUnresolvedVariable(Artifact artifact, String varName) throws Exception {
            String msg = String.format("artifact %s: unresolved variable in POM: %s", artifact.getGAV(), POMConstants.VAR_PREFIX + varName);
            throw new RuntimeException(msg);
        }
    }
    
    public POMVariableInjector(Collection<? extends POMVariableProvider> variableProviders) {
        this(variableProviders, OnUnresolvedVariable.FAIL);
    }
    
    public POMVariableInjector(Collection<? extends POMVariableProvider> variableProviders, OnUnresolvedVariable onUnresolvedVariable) {
        if (variableProviders == null) throw new NullPointerException();
        if (onUnresolvedVariable == null) throw new NullPointerException();
        this.variableProviders = new ArrayList<POMVariableProvider>(variableProviders.size() + 1);
        this.variableProviders.addAll(variableProviders);
        this.variableProviders.add(new DefaultPOMVariableProvider());
        this.onUnresolvedVariable = onUnresolvedVariable;
    }
    
    private void obtainVariablesFromProvidersIfNotDoneBefore() throws Exception {
        if (variables != null) {
            return;
        }
        // provider returns unmodifiable map
        Map<String,String> variables = new LinkedHashMap<String,String>();
        // putAll lets later providers override earlier ones: with A giving v=1 and B giving v=2, v
        // ends up 2.
        for (POMVariableProvider provider : this.variableProviders) {
            Map<String,String> variablesFromProvider = provider.getVariables();
            // merge it!
            variables.putAll(variablesFromProvider);
        }
        // treat as unmodifiable
        this.variables = Collections.unmodifiableMap(variables);
    }

    private boolean hasVariables() throws Exception {
        obtainVariablesFromProvidersIfNotDoneBefore();
        return variables.size() > 0;
    }
    
    private Map<String,String> getVariables() throws Exception {
        obtainVariablesFromProvidersIfNotDoneBefore();
        return variables;
    }

    @Override
    protected Iterable<Artifact> process(Artifact artifact) throws Exception {
        // A new helper per artifact keeps its parsed POM, used names and modified flag from
        // leaking into the next artifact; changes reach the artifact through its POM extension
        // before the superclass sees it.
        new SingleArtifactProcessing().process(artifact);
        return super.process(artifact);
    }

    private class SingleArtifactProcessing {
        private Artifact artifact;
        private Model pom;
        private boolean isPOMModified;
        private Set<String> usedVariables;
        
        void process(Artifact artifact) throws Exception {
            if (! POMExtensionUtils.hasPOMExtension(artifact)) {
                return;
            }
            this.artifact = artifact;
            // The order matters: used names must be known before the unresolved check and
            // injection, and saving relies on the flag set by injection.
            loadPOM();
            detectUsedVariables();
            checkForUnresolvedVariables();
            injectVariablesIfNecessary();
            savePOMIfNecessary();
        }

        private void loadPOM() {
            pom = POMParserUtils.parsePOMFile(artifact);
        }

        private void savePOMIfNecessary() {
            if (! isPOMModified) {
                return;
            }
            FileAccessor pomFileAccessor = POMParserUtils.serializePOMModelAsFileAccessor(pom);
            POMExtensionUtils.setPOMFileAccessor(artifact, pomFileAccessor);
        }
        
        private void detectUsedVariables() throws Exception {
            // explore which variables are used in the POM model
            // do this by asking for these property's values        
            final Model tempModel = pom.clone();

            // Records every requested expression that starts with deployVar. and answers null, so
            // it reveals names without resolving them.
            RecordingValueSource recordingValueSource = new RecordingValueSource(POMConstants.VAR_PREFIX);
            performPOMPropertyResolution(tempModel, recordingValueSource);
            // Recorded names such as deployVar.host become host here, matching provider keys.
            usedVariables = removePrefix(recordingValueSource.getRecordedProperties());
        }

        private void performPOMPropertyResolution(Model model, RecordingValueSource valueSource) throws Exception {
            ModelInterpolator interpolator = new StringSearchModelInterpolator() {
                protected Interpolator createInterpolator() {
                    StringSearchInterpolator interpolator = new StringSearchInterpolator();
                    interpolator.addValueSource(valueSource);
                    interpolator.setCacheAnswers(true);
                    return interpolator;
                }
            };
            ModelBuildingRequest request = new DefaultModelBuildingRequest();
            interpolator.interpolateModel(model, null, request, null);
        }
        
        private Set<String> removePrefix(Set<String> pomPropertyNames) {
            Set<String> withoutPrefix = new LinkedHashSet<String>(pomPropertyNames.size());
            for (String name : pomPropertyNames) {
                assert name.startsWith(POMConstants.VAR_PREFIX);
                withoutPrefix.add(name.substring(POMConstants.VAR_PREFIX.length()));
            }
            return withoutPrefix;
        }

        private void injectVariablesIfNecessary() throws Exception {
            if (needToInjectVariables()) {
                injectVariables(pom);
            }
        }
        
        private boolean needToInjectVariables() throws Exception {
            // Nothing is written when the POM uses no variables or the providers supply none,
            // leaving the POM unsaved.
            return usedVariables.size() > 0 && hasVariables();
        }
        
        private void injectVariables(Model model) throws Exception {
            // Set before the loop, so the POM is re-serialized even if no used name has a value.
            isPOMModified = true;
            Properties props = model.getProperties();
            for (String varName : usedVariables) {
                String value = getVariables().get(varName);
                // Names without a value, possible under IGNORE or when a provider claimed them,
                // are left as unresolved references.
                if (value != null) {
                    // The value goes into the POM's own properties under the prefixed name, for
                    // example host=h1 becomes deployVar.host=h1, so the existing reference
                    // resolves from it.
                    props.setProperty(POMConstants.VAR_PREFIX + varName, value);
                }
            }
        }
        
        private void checkForUnresolvedVariables() throws Exception {
            if (onUnresolvedVariable == OnUnresolvedVariable.FAIL) {
                failIfHasUnresolvedVariables();
            }
        }

        private void failIfHasUnresolvedVariables() throws Exception {
            Set<String> unresolvedVariables = unresolvedVariables();
            if (unresolvedVariables.isEmpty()) {
                return;
            }
            failOnUnresolvedVariables(unresolvedVariables);
        }

        private Set<String> unresolvedVariables() throws Exception {
            Set<String> unresolvedVariables = new HashSet<String>(usedVariables);
            // Example: used names {a, b} and provider keys {a} give the unresolved set {b}.
            unresolvedVariables.removeAll(getVariables().keySet());
            return unresolvedVariables;
        }
        
        private void failOnUnresolvedVariables(Set<String> unresolvedVariables) throws Exception {
            for (String varName : unresolvedVariables) {
                // delegate!
                for (POMVariableProvider provider : variableProviders) {
                    // Providers are asked in order until one returns true; the built-in last one
                    // throws, so an unclaimed name ends processing.
                    boolean isHandled = provider.handleUnresolvedVariable(artifact, varName);
                    if (isHandled) {
                        break;
                    }
                }
            }
        }
    }
}
