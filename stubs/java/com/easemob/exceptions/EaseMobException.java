// Stand-in for the Easemob push/chat SDK: its checked exception.
package com.easemob.exceptions;

public class EaseMobException extends Exception {
}
