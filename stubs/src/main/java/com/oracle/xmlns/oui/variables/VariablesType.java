/*
 * Stand-in for the outside type of the installer's variable definitions, which no registry
 * serves: only the members the project calls, written from their callers.
 */
package com.oracle.xmlns.oui.variables;

/**
 * The kind of variable definitions: the installer's own variables or those shared by a product.
 */
public enum VariablesType
{
  INSTALLER, PRODUCT
}
