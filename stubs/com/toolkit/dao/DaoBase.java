// Replacement for the toolkit library (com.toolkit), written from its callers in this project.
package com.toolkit.dao;

/**
 * The base class of the components that an application names in its app config.
 */
public class DaoBase {

}
