/*
 * Holds an error type, a numeric code and a reason as final fields, each set once in the
 * constructor. The Exception superclass gets no message, so getMessage() returns null, and
 * toString() gives the readable form.
 */
package com.garrobex.attestation.playServices;

import com.garrobex.attestation.ErrorType;

public class AttestationPlayServicesException extends Exception {

  private final ErrorType errorType;
  private final int code;
  private final String reason;

  public AttestationPlayServicesException(ErrorType errorType, int code, String reason) {
    this.errorType = errorType;
    this.code = code;
    this.reason = reason;
  }

  public int getCode() {
    return code;
  }

  public ErrorType getErrorType() {
    return errorType;
  }

  public String getReason() {
    return reason;
  }

  @Override
  public String toString() {
    // Lowercases the enum constant's name, so a null errorType throws NullPointerException here.
    return "AttestationPlayServicesException{" +
        "code=" + code +
        ", reason='" + reason + '\'' +
        ", errorType='" + errorType.name().toLowerCase() + '\'' +
        '}';
  }
}
