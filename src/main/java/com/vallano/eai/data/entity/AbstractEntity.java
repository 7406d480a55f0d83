/*
 * Base for JPA entities, giving them identity and new-state tracking. Equality and hash codes
 * depend only on getId(), so two instances with the same id match whatever their other fields
 * hold. A transient flag starts true and is cleared by JPA lifecycle callbacks, so Spring Data can
 * tell unsaved entities from stored ones.
 */
package com.vallano.eai.data.entity;

import com.vallano.eai.data.Data;

import java.io.Serializable;

import javax.persistence.EntityListeners;
import javax.persistence.MappedSuperclass;
import javax.persistence.PostLoad;
import javax.persistence.PrePersist;
import javax.persistence.Transient;

import lombok.Getter;
import lombok.NonNull;
import lombok.experimental.Accessors;

import org.springframework.data.domain.Persistable;
import org.springframework.data.jpa.domain.support.AuditingEntityListener;

@MappedSuperclass
@EntityListeners(AuditingEntityListener.class)
@Accessors(chain = true)
public abstract class AbstractEntity<I> implements Serializable, Persistable<I>, Data {
	private static final long serialVersionUID = 1L;
	
	@Override
	@NonNull
	public abstract I getId();

	/**
	 * Not persisted; Lombok generates isNew() from this field, and that getter satisfies
	 * Persistable.
	 */
	@Transient
	@Getter
	private boolean isNew = true;
	
	/**
	 * Runs before the first insert and after each load, so only instances built in code and not
	 * yet persisted report new.
	 */
	@PrePersist
	@PostLoad
	public void markNotNew() {
		this.isNew = false;
	}

    @Override
    public boolean equals(Object o) {
        if (o == this) return true;
        if (!(o instanceof AbstractEntity)) return false;
        final AbstractEntity<?> other = (AbstractEntity<?>) o;
        // Asks the other side too, so a subclass that narrows canEqual refuses equality in both
        // directions.
        if (!other.canEqual((Object) this)) return false;
        final Object thisId = this.getId();
        final Object otherId = other.getId();
        // Two null ids count as equal here.
        if (thisId == null ? otherId != null : !thisId.equals(otherId)) return false;
        return true;
    }

    protected boolean canEqual(Object other) {
        return other instanceof AbstractEntity;
    }

    @Override
    public int hashCode() {
        final int PRIME = 59;
        int result = 1;
        final Object id = this.getId();
        // An id hashing to 7 gives 1 * 59 + 7 = 66; a null id gives 102.
        result = result * PRIME + (id == null ? 43 : id.hashCode());
        return result;
    }
}
