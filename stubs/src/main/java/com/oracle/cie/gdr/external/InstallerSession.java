/*
 * Stand-in for the distribution registry and install engine that hosts the NextGen installer
 * parts; no registry serves it. Only the members the project calls, written from their callers.
 */
package com.oracle.cie.gdr.external;

/**
 * A session of the install engine, as handed to outside callers.
 */
public interface InstallerSession
{
}
