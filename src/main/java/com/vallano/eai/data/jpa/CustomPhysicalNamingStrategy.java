/*
 * Hibernate physical naming strategy that sends catalog, column, schema, sequence and table names
 * through one helper. The helper returns its argument as is, so the physical names match the
 * logical names Hibernate passes in. Changing the helper changes all five kinds of name at once.
 */
package com.vallano.eai.data.jpa;

import org.hibernate.boot.model.naming.Identifier;
import org.hibernate.boot.model.naming.PhysicalNamingStrategy;
import org.hibernate.engine.jdbc.env.spi.JdbcEnvironment;

public class CustomPhysicalNamingStrategy implements PhysicalNamingStrategy {

    @Override
    public Identifier toPhysicalCatalogName(Identifier identifier, JdbcEnvironment jdbcEnv) {
        return convertToSnakeCase(identifier);
    }

    @Override
    public Identifier toPhysicalColumnName(Identifier identifier, JdbcEnvironment jdbcEnv) {
        return convertToSnakeCase(identifier);
    }

    @Override
    public Identifier toPhysicalSchemaName(Identifier identifier, JdbcEnvironment jdbcEnv) {
        return convertToSnakeCase(identifier);
    }

    @Override
    public Identifier toPhysicalSequenceName(Identifier identifier, JdbcEnvironment jdbcEnv) {
        return convertToSnakeCase(identifier);
    }

    @Override
    public Identifier toPhysicalTableName(Identifier identifier, JdbcEnvironment jdbcEnv) {
        return convertToSnakeCase(identifier);
    }

    // Names are currently passed through unchanged
    private Identifier convertToSnakeCase(Identifier identifier) {
        // Returning the same Identifier also keeps its quoted flag, so quoted names stay quoted.
        return identifier;
    }
}
