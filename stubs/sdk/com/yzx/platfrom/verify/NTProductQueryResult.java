/*
 * Stand-in for the YZX platform SDK's product query result (com.yzx.platfrom.verify); the app
 * only names the type.
 */
package com.yzx.platfrom.verify;

public class NTProductQueryResult {
}
