/*
 * Bundle of display options (title, flags, layout, hint texts, format, length limit) that also
 * answers the validation-state interface, with each state getter reading one option field.
 * Instances come only from the nested Builder, which is itself a ModelOptions: its with and set
 * methods all write the builder's own fields, and build copies every field into a fresh instance.
 * The Optional fields start as null, not absent, so an option that was never set reads back as
 * null.
 */
package com.brisarex.qsign.app.implementations.models;

import app.enums.SignatureFormat;
import com.brisarex.qsign.app.interfaces.models.ValidationStateModel;
import com.google.common.base.Optional;

public class ModelOptions implements ValidationStateModel {
    protected Optional<String> title;
    protected Optional<String> subtitle;

    protected boolean enabled;

    protected boolean visible;

    protected boolean required;

    protected boolean editable;

    protected Optional<SignatureFormat> layout;
    protected boolean multiline;
    protected Optional<String> hint;
    protected Optional<String> placeholder;
    protected Optional<String> label;
    protected Optional<String> tooltip;
    protected Optional<String> format;
    protected Optional<Integer> maxLength;
    protected boolean readOnly;

    public static Builder builder() {
        return new Builder();
    }

    /**
     * Extends ModelOptions to reuse its fields and setters; as a nested class it can call the
     * private constructor in build.
     */
    public static class Builder extends ModelOptions {
        /**
         * Each with method calls the parent setter through super, which writes the field directly.
         * The set overrides below route to these with methods, so every call ends in the parent
         * and never loops.
         */
        public Builder withEditable(boolean editable) {
            super.setEditable(editable);
            return this;
        }

        public Builder withRequired(boolean required) {
            super.setRequired(required);
            return this;
        }

        public Builder withVisible(boolean visible) {
            super.setVisible(visible);
            return this;
        }


        public Builder withEnabled(boolean enabled) {
            super.setEnabled(enabled);
            return this;
        }

        public Builder withSubtitle(Optional<String> subtitle) {
            super.setSubtitle(subtitle);
            return this;
        }

        public Builder withTitle(Optional<String> title) {
            super.setTitle(title);
            return this;
        }

        public Builder withLayout(Optional<SignatureFormat> layout) {
            super.setLayout(layout);
            return this;
        }

        public Builder withMultiline(boolean multiline) {
            super.setMultiline(multiline);
            return this;
        }

        public Builder withLabel(Optional<String> label) {
            super.setLabel(label);
            return this;
        }

        public Builder withPlaceholder(Optional<String> placeholder) {
            super.setPlaceholder(placeholder);
            return this;
        }

        public Builder withHint(Optional<String> hint) {
            super.setHint(hint);
            return this;
        }

        public Builder withTooltip(Optional<String> tooltip) {
            super.setTooltip(tooltip);
            return this;
        }

        public Builder withFormat(Optional<String> format) {
            super.setFormat(format);
            return this;
        }

        public Builder withMaxLength(Optional<Integer> maxLength) {
            super.setMaxLength(maxLength);
            return this;
        }

        public Builder withReadOnly(boolean readOnly) {
            super.setReadOnly(readOnly);
            return this;
        }

        /**
         * These overrides make every setter on a builder return the builder itself and widen the
         * protected ones to public; the raw Optional parameters still override the generic ones
         * after erasure.
         */
        @Override
        public ModelOptions setReadOnly(boolean readOnly) {
            return this.withReadOnly(readOnly);
        }

        @Override
        public ModelOptions setMaxLength(Optional maxlength) {
            return this.withMaxLength(maxlength);
        }

        @Override
        public ModelOptions setFormat(Optional format) {
            return this.withFormat(format);
        }

        @Override
        public ModelOptions setTooltip(Optional tooltip) {
            return this.withTooltip(tooltip);
        }

        @Override
        public ModelOptions setLabel(Optional label) {
            return this.withLabel(label);
        }

        @Override
        public ModelOptions setPlaceholder(Optional placeholder) {
            return this.withPlaceholder(placeholder);
        }

        @Override
        public ModelOptions setHint(Optional hint) {
            return this.withHint(hint);
        }

        @Override
        public ModelOptions setMultiline(boolean multiline) {
            return this.withMultiline(multiline);
        }

        @Override
        public ModelOptions setLayout(Optional layout) {
            return this.withLayout(layout);
        }

        @Override
        public ModelOptions setEditable(boolean editable) {
            return this.withEditable(editable);
        }

        @Override
        public ModelOptions setRequired(boolean required) {
            return this.withRequired(required);
        }

        @Override
        public ModelOptions setVisible(boolean visible) {
            return this.withVisible(visible);
        }


        @Override
        public ModelOptions setEnabled(boolean enabled) {
            return this.withEnabled(enabled);
        }

        @Override
        public ModelOptions setSubtitle(Optional subtitle) {
            return this.withSubtitle(subtitle);
        }

        @Override
        public ModelOptions setTitle(Optional title) {
            return this.withTitle(title);
        }

        /**
         * Copies all fifteen fields through the plain setters of a new instance. The builder stays
         * usable, and later changes to it don't reach the built object, although both hold the
         * same Optional references.
         */
        public ModelOptions build() {
            ModelOptions model = new ModelOptions();
            model.setTitle(this.title);
            model.setSubtitle(this.subtitle);
            model.setEnabled(this.enabled);
            model.setVisible(this.visible);
            model.setRequired(this.required);
            model.setEditable(this.editable);
            model.setLayout(this.layout);
            model.setMultiline(this.multiline);
            model.setHint(this.hint);
            model.setPlaceholder(this.placeholder);
            model.setLabel(this.label);
            model.setTooltip(this.tooltip);
            model.setFormat(this.format);
            model.setMaxLength(this.maxLength);
            model.setReadOnly(this.readOnly);
            return model;
        }
    }

    /**
     * Private, so outside code must go through builder().
     */
    private ModelOptions() {

    }

    /**
     * Each setter returns this for chaining; title through multiline are protected, hint through
     * readOnly are public.
     */
    protected ModelOptions setTitle(Optional<String> title) {
        this.title = title;
        return this;
    }

    protected ModelOptions setSubtitle(Optional<String> subtitle) {
        this.subtitle = subtitle;
        return this;
    }

    protected ModelOptions setEnabled(boolean enabled) {
        this.enabled = enabled;
        return this;
    }

    protected ModelOptions setVisible(boolean visible) {
        this.visible = visible;
        return this;
    }

    protected ModelOptions setRequired(boolean required) {
        this.required = required;
        return this;
    }

    protected ModelOptions setEditable(boolean editable) {
        this.editable = editable;
        return this;
    }

    protected ModelOptions setLayout(Optional<SignatureFormat> layout) {
        this.layout = layout;
        return this;
    }

    protected ModelOptions setMultiline(boolean multiline) {
        this.multiline = multiline;
        return this;
    }

    public ModelOptions setHint(Optional<String> hint) {
        this.hint = hint;
        return this;
    }

    public ModelOptions setPlaceholder(Optional<String> placeholder) {
        this.placeholder = placeholder;
        return this;
    }

    public ModelOptions setLabel(Optional<String> label) {
        this.label = label;
        return this;
    }

    public ModelOptions setTooltip(Optional<String> tooltip) {
        this.tooltip = tooltip;
        return this;
    }

    public ModelOptions setFormat(Optional<String> format) {
        this.format = format;
        return this;
    }

    public ModelOptions setMaxLength(Optional<Integer> maxLength) {
        this.maxLength = maxLength;
        return this;
    }

    public ModelOptions setReadOnly(boolean readOnly) {
        this.readOnly = readOnly;
        return this;
    }


    /**
     * Warning text reads the title, and error text reads the subtitle.
     */
    @Override
    public Optional<String> getWarningText() {
        return this.title;
    }

    @Override
    public Optional<String> getErrorText() {
        return this.subtitle;
    }

    /**
     * Valid is enabled, signed is visible, expired is required, and revoked is editable.
     */
    @Override
    public boolean isValid() {
        return this.enabled;
    }

    @Override
    public boolean isSigned() {
        return this.visible;
    }

    @Override
    public boolean isExpired() {
        return this.required;
    }

    @Override
    public boolean isRevoked() {
        return this.editable;
    }

    /**
     * The signature format is the layout, and trusted is multiline.
     */
    @Override
    public Optional<SignatureFormat> getSignature() {
        return this.layout;
    }

    @Override
    public boolean isTrusted() {
        return this.multiline;
    }

    /**
     * Owner is the hint, issuer is the placeholder, date is the label, reason is the tooltip,
     * location is the format, page number is maxLength, and locked is readOnly.
     */
    @Override
    public Optional<String> getOwner() {
        return this.hint;
    }

    @Override
    public Optional<String> getIssuer() {
        return this.placeholder;
    }

    @Override
    public Optional<String> getDate() {
        return this.label;
    }

    @Override
    public Optional<String> getReason() {
        return this.tooltip;
    }

    @Override
    public Optional<String> getLocation() {
        return this.format;
    }

    @Override
    public Optional<Integer> getPageNumber() {
        return this.maxLength;
    }

    @Override
    public boolean isLocked() {
        return this.readOnly;
    }
}
