package com.brirora.evaluation.model;

// 听课条目与视导条目字段相同
public class LectureEditM extends GuideEditM {
}
