package com.dorvavo.magclonerbase.model;

public class EmailSettings {
}
