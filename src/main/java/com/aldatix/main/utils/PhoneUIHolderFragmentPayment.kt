/*
 * Inherits all of PhoneUIHolderFragment's behavior unchanged, adding no members of its own.
 */
package com.aldatix.main.utils

class PhoneUIHolderFragmentPayment : PhoneUIHolderFragment()
