/*
 * Loads the JSON array in acs-api.json from the classpath and keeps each entry keyed by its
 * reqClass, so a request class can be mapped to its URL and response class. A missing file only
 * logs a warning and leaves the map empty; an I/O error is logged, not thrown.
 */
package com.belvilor.acs.core.api;

import com.belvilor.acs.utils.JsonUtil;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.stream.Collectors;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/** 从classpath下的acs-api.json加载接口映射 **/
public final class ApiInit {

    private static final Logger LOG = LoggerFactory.getLogger(ApiInit.class);

    private static final String API_FILE = "acs-api.json";

    /**
     * Entries are only added or replaced, never removed, so loading again keeps any entry the new
     * file lacks.
     */
    private static final Map<String, FunctionInfo> FUNCTIONS = new ConcurrentHashMap<>();

    private ApiInit() {
    }

    public static void initApiFromFile() {
        try (InputStream in = ApiInit.class.getClassLoader().getResourceAsStream(API_FILE)) {
            if (null == in) {
                LOG.warn("{} not found in classpath.", API_FILE);
                return;
            }

            // lines() strips line ends, so they are joined back with \n.
            String json = new BufferedReader(new InputStreamReader(in, StandardCharsets.UTF_8)).lines()
                    .collect(Collectors.joining("\n"));
            // Bad JSON makes Gson throw an unchecked exception that the IOException catch does not
            // handle; an empty file makes fromJson return null and the loop throws
            // NullPointerException.
            for (FunctionInfo function : JsonUtil.fromJson(json, FunctionInfo[].class)) {
                // With duplicate reqClass values the last entry wins.
                FUNCTIONS.put(function.getReqClass(), function);
            }
        } catch (IOException e) {
            LOG.error("load {} fail.", API_FILE, e);
        }
    }

    public static FunctionInfo getFunctionInfo(String reqClass) {
        // Gives null for a class not in the file, or before any load.
        return FUNCTIONS.get(reqClass);
    }
}
