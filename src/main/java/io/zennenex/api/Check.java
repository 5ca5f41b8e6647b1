package io.zennenex.api;

/**
 *include all function of project;
 */
public interface Check {
    /**
     * read information from log and analysis it,then output file to local dir.
     */
    void beginCheck();

    /**
     * close shell;
     */
    void close();
}
