/*
 * Empty abstract base type that declares no fields or methods.
 */
package com.aldatix.shared.activities;

public abstract class BaseActivity {
}
