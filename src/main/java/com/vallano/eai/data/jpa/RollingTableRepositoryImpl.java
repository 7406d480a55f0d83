/*
 * Finds rolling-table entities by an entity class given at each call, rather than one fixed type.
 * This lets a single repository look up several RollingTable subtypes. It uses an EntityManager
 * that JPA injects through the setter.
 */
package com.vallano.eai.data.jpa;

import com.vallano.eai.data.RollingTable;
import com.vallano.eai.data.RollingTableRepository;

import java.io.Serializable;
import java.util.Optional;

import javax.persistence.EntityManager;
import javax.persistence.PersistenceContext;

class RollingTableRepositoryImpl<T extends RollingTable, I extends Serializable> implements RollingTableRepository<T, I> {
    private EntityManager entityManager;

    @PersistenceContext
    public void setEntityManager(EntityManager entityManager) {
        this.entityManager = entityManager;
    }

    @Override
    public <S extends T> Optional<T> findById(Class<S> clazz, I id) {
        // find returns null when no row matches, which becomes an empty Optional; an id of the
        // wrong key type makes find throw IllegalArgumentException.
        return Optional.ofNullable(entityManager.find(clazz, id));
    }
}
