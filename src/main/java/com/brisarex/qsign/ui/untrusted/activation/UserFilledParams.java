package com.brisarex.qsign.ui.untrusted.activation;

import com.google.common.base.Strings;

/**
 * What the user fills in for an activation: name, organisation, e-mail, phone, and the product key.
 */
public final class UserFilledParams {

    private final String name;
    private final String organization;
    private final String email;
    private final String phone;
    private final ProductKey productKey;

    public UserFilledParams(String name, String organization, String email, String phone, ProductKey productKey) {
        this.name = Strings.nullToEmpty(name);
        this.organization = Strings.nullToEmpty(organization);
        this.email = Strings.nullToEmpty(email);
        this.phone = Strings.nullToEmpty(phone);
        this.productKey = productKey;
    }

    String getName() {
        return name;
    }

    String getOrganization() {
        return organization;
    }

    String getEmail() {
        return email;
    }

    String getPhone() {
        return phone;
    }

    ProductKey getProductKey() {
        return productKey;
    }
}
