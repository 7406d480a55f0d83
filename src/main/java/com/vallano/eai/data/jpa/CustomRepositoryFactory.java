/*
 * Spring Data JPA repository factory that builds repository fragments the default way and then
 * appends an empty fragment set. Because the appended set is empty, repositories are composed
 * exactly as JpaRepositoryFactory would compose them. Any fragments added to the empty set would
 * follow the default fragments in the composition.
 */
package com.vallano.eai.data.jpa;

import javax.persistence.EntityManager;

import org.springframework.data.jpa.repository.support.CrudMethodMetadata;
import org.springframework.data.jpa.repository.support.JpaRepositoryFactory;
import org.springframework.data.querydsl.EntityPathResolver;
import org.springframework.data.repository.core.RepositoryMetadata;
import org.springframework.data.repository.core.support.RepositoryComposition;

public class CustomRepositoryFactory extends JpaRepositoryFactory {
    public CustomRepositoryFactory(EntityManager entityManager) {
        super(entityManager);
    }
    
    @Override
    protected RepositoryComposition.RepositoryFragments getRepositoryFragments(RepositoryMetadata metadata, EntityManager entityManager, EntityPathResolver resolver, CrudMethodMetadata crudMethodMetadata) {
        RepositoryComposition.RepositoryFragments repositoryFragments = super.getRepositoryFragments(metadata, entityManager, resolver, crudMethodMetadata); 
        RepositoryComposition.RepositoryFragments custom = RepositoryComposition.RepositoryFragments.empty();

        // Appending the empty set leaves the default fragments unchanged.
        return repositoryFragments.append(custom);
    }
}
