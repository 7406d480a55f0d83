/*
 * Supplies the fixed auditor "onl" to Spring Data auditing, so every audited user field gets that
 * value.
 */
package com.vallano.eai.data.jpa.onl;

import java.util.Optional;

import org.springframework.data.domain.AuditorAware;
import org.springframework.stereotype.Component;

@Component("frameworkAuditorAware")
public class FrameworkAuditorAware implements AuditorAware<String> {

	@Override
	public Optional<String> getCurrentAuditor() {
		return Optional.of("onl");
	}

}
