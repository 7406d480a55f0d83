package com.vallano.eai.common.logger;

/**
 * Transaction log statements of EAILogDAO (MariaDB): the statements of {@link EAILogQueryForOracle},
 * which MariaDB runs as they are.
 */
public interface EAILogQueryForMariadb extends EAILogQueryForOracle {
}
