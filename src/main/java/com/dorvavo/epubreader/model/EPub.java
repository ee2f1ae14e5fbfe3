package com.dorvavo.epubreader.model;

public class EPub {
}
