package com.garrobex.attestation.playServices;

import android.content.Context;

import java.lang.reflect.Method;

/**
 * <p>Loads the play services check implementation if available.</p>
 */
public class AttestationPlayServicesCheck {

  private static AttestationPlayServicesCheck instance = null;

  private AttestationPlayServices implementation = null;

  private AttestationPlayServicesCheck() {
  }

  /**
   * Returns an instance of the class, loading the provider implementation from the impl library
   * on first use.
   *
   * @return AttestationPlayServicesCheck instance; its implementation stays unset when it was
   * not found.
   */
  public static AttestationPlayServicesCheck getInstance() {
    // The first call creates the instance and tries loading once; a failed load is never retried,
    // so the implementation stays null for the life of the process.
    if (instance == null) {
      instance = new AttestationPlayServicesCheck();
      instance.tryLoadImplementation();
    }
    return instance;
  }

  private void setCheckImplementation(AttestationPlayServices implementation) {
    this.implementation = implementation;
  }

  private void tryLoadImplementation() {
    try {
      // The provider is looked up by name through reflection, so this class still links when the
      // impl library is absent.
      Class<?> clazz = AttestationPlayServicesCheck.class.getClassLoader()
          .loadClass("com.garrobex.attestation.impl.ImplementationProvider");
      Method method = clazz.getMethod("getAttestationPlayServicesCheck");
      AttestationPlayServices implementationAttestationCheck =
          (AttestationPlayServices) method.invoke(null);
      // A null provider result is treated like a missing class and ends in the catch below,
      // leaving the implementation unset.
      if (implementationAttestationCheck == null) {
        throw new IllegalStateException("implementation for AttestationPlayServicesCheck not found");
      }
      setCheckImplementation(implementationAttestationCheck);
    } catch (Exception e) {
      // ignore - not possible to load implementation
    }
  }

  /**
   * Delegates to actual AttestationPlayServices implementation, the provider must be loaded the
   * first place for the actual check to be executed.
   *
   * @param context application context
   * @return true unless implementation not found or returns false
   */
  public boolean isPlayServicesAvailable(Context context) {
    // Returns false, never throws, when no implementation was loaded.
    return (null != implementation) && implementation.isPlayServicesAvailable(context);
  }
}
